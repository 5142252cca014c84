/*
 * Shows a list of pay slips in a RecyclerView and wires two buttons on each row. The download
 * button opens the slip's PDF by URL through an ACTION_VIEW intent. The email button opens a
 * dialog and, on "Enviar", posts the slip to the send-email endpoint. Both paths build on the
 * company prefix read from SharedPreferencesUtils. The email call also sends the login token kept
 * in the private preferences file "tokenLoginContracheque". The list and hosting activity come in
 * through the constructor, and the progress bar and layout are looked up from that activity once.
 */
package com.ixradex.contracheque.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.contracheque.R;
import com.ixradex.contracheque.activity.ContrachequeActivity;
import com.ixradex.contracheque.constants.Constants;
import com.ixradex.contracheque.interfaces.ContrachequeInterface;
import com.ixradex.contracheque.model.Contracheque;
import com.ixradex.contracheque.util.Mask;
import com.ixradex.contracheque.util.SharedPreferencesUtils;
import com.ixradex.contracheque.util.Utils;
import com.ixradex.contracheque.viewholder.ContrachequeViewHolder;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds a list of pay slips to rows; the context passed in must be a ContrachequeActivity, since
 * the constructor casts it without checking.
 */
public class ContrachequeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount tolerates null, so a null list shows zero rows
     * instead of failing.
     */
    private List<Contracheque> contracheques;
    private Context context;
    private ProgressBar progressBarListaContracheques;
    private TextView email;
    private ConstraintLayout layout;

    public ContrachequeAdapter(List<Contracheque> contracheques, Context context) {
        this.contracheques = contracheques;
        this.context = context;
        // The views are looked up in the activity at construction time, so they must already exist
        // in its layout; if either is absent the field is null and showProgressBar or
        // hideProgressBar would throw a NullPointerException.
        progressBarListaContracheques = ((ContrachequeActivity)context).findViewById(R.id.progressBarListaContracheques);
        layout = ((ContrachequeActivity)context).findViewById(R.id.layoutContracheques);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row the right layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_contracheques, parent, false);
        ContrachequeViewHolder viewHolder = new ContrachequeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ContrachequeViewHolder ccoViewHolder = (ContrachequeViewHolder) viewHolder;
        Contracheque contracheque = contracheques.get(position);
        ccoViewHolder.exercicio.setText(contracheque.getCompetenciaPorExtenso());
        // Advances get a "+ " prefix and discounts a "- " prefix, while the net total is shown
        // unsigned.
        ccoViewHolder.totalVantagem.setText("+ "+Mask.maskMonetario(contracheque.getTotalVantagem()));
        ccoViewHolder.totalDesconto.setText("- "+Mask.maskMonetario(contracheque.getTotalDesconto()));
        ccoViewHolder.totalLiquido.setText(Mask.maskMonetario(contracheque.getTotalLiquido()));
        // Listeners are replaced on every bind, so a recycled holder acts on the slip now at this
        // position and not on the one it showed before.
        ccoViewHolder.buttonDownload.setOnClickListener(getOnClickListenerContracheque(contracheque));
        // The address is read from the holder's email view only when "Enviar" is pressed, not at
        // bind time.
        ccoViewHolder.buttonEnviarEmail.setOnClickListener(getOnClickListenerEnviarEmailContracheque(ccoViewHolder.email, contracheque));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null and an empty list, e.g. null gives 0 and a list of 3 gives 3.
        return contracheques != null && !contracheques.isEmpty() ? contracheques.size() : 0;
    }

    public View.OnClickListener getOnClickListenerContracheque(final Contracheque contracheque){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slip whose id is null does nothing here, because loadPdfFromUrl ignores a null
                // id.
                loadPdfFromUrl(contracheque.getId());
            }
        };
    }

    /**
     * Builds a listener that shows a dialog with the send_email layout and a single "Enviar"
     * button. Only pressing that button makes the network call. A non-200 reply or a transport
     * failure is reported with a long toast, and a successful send shows nothing.
     */
    public View.OnClickListener getOnClickListenerEnviarEmailContracheque(TextView email, final Contracheque contracheque){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Enviar contracheque por email");
                LayoutInflater inflater = LayoutInflater.from(context);
                // A null root is used because the dialog supplies the parent once setView is
                // applied.
                View view = inflater.inflate(R.layout.send_email, null);
                builder
                        .setView(view)
                        .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // A new client is built on each press, so it always uses the
                                // prefix stored at that moment.
                                ContrachequeInterface contrachequeInterf = Contracheque.getRetrofit(SharedPreferencesUtils.getPrefixoBaseUrl(context));
                                // If no token is stored, getToken returns null, and Retrofit then
                                // leaves the Authorization header out of the request.
                                Call callSendEmail = contrachequeInterf.sendEmail(email.getText().toString(), contracheque, getToken(), Utils.getAppVersion(context));
                                callSendEmail.clone();
                                // enqueue runs the request off the main thread, and Retrofit on
                                // Android delivers the callbacks on the main thread, which is why
                                // Toast can be called directly.
                                callSendEmail.enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        // Any status other than 200 counts as a failure here; a
                                        // 204 or 201 reply would also show the server-error toast.
                                        if(response.code() != HttpURLConnection.HTTP_OK) {
                                            Toast.makeText(context, "Houve uma falha no servidor durante sua requisição, tente novamente.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        // Called when no HTTP response was obtained, for example
                                        // with no connection, or when the reply could not be
                                        // converted.
                                        Toast.makeText(context, "Houve uma falha na comunicação com servidor, verifique se você possui conexão com internet", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                // There is no cancel button; the dialog closes through back or a touch outside it,
                // and no request is sent then.
                builder.show();
            }
        };
    }

    /**
     * Reads key "token" from the private "tokenLoginContracheque" preferences and returns null
     * when nothing is stored.
     */
    private String getToken() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tokenLoginContracheque", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    private void loadPdfFromUrl(String ccoId) {
        if(ccoId != null) {
            // BASE_URL_REST ends with "/", so the prefix is appended directly; with prefix "abc"
            // and id "42" the result is BASE_URL_REST + "abc/contracheque/download/42".
            String url = Constants.BASE_URL_REST + SharedPreferencesUtils.getPrefixoBaseUrl(context) + "/contracheque/download/" + ccoId;
            // startActivity throws ActivityNotFoundException when no app handles application/pdf;
            // any exception here sends control to the fallback below.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                // setFlags replaces all flags; this one removes the viewer from the task when the
                // task is reset from the launcher.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(intent);
            } catch (Exception e) {
                // sem visualizador de PDF: abre pelo visualizador do Google Docs
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewer?url=" + url));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested together
     * with request code 1. The user's answer arrives in the activity's onRequestPermissionsResult.
     */
    private static void verifyStoragePermissions(Activity activity) {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    /**
     * Shows the spinner and greys the list background; hideProgressBar reverses both, so the two
     * calls should be paired.
     */
    private void showProgressBar(){
        progressBarListaContracheques.setVisibility(View.VISIBLE);
        layout.setBackgroundColor(context.getResources().getColor(R.color.colorBackgroundGray));
    }

    private void hideProgressBar(){
        progressBarListaContracheques.setVisibility(View.GONE);
        layout.setBackgroundColor(context.getResources().getColor(R.color.colorGrayLight));
    }
}
