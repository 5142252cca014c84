package com.ixradex.contracheque.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.contracheque.R;

/**
 * Holds one row's views so the RecyclerView adapter can bind data without repeating findViewById
 * lookups on every bind.
 */
public class ContrachequeViewHolder extends RecyclerView.ViewHolder{

    public TextView exercicio;
    public TextView totalVantagem;
    public TextView totalDesconto;
    public TextView totalLiquido;
    public Button buttonDownload;
    public TextView email;
    public Button buttonEnviarEmail;

    public ContrachequeViewHolder(View itemView) {

        super(itemView);

        exercicio = (TextView) itemView.findViewById(R.id.textViewExercicio);
        totalVantagem = (TextView) itemView.findViewById(R.id.textViewTotalVantagem);
        totalDesconto = (TextView) itemView.findViewById(R.id.textViewTotalDesconto);
        totalLiquido = (TextView) itemView.findViewById(R.id.textViewTotalLiquido);
        // The download button is looked up under the id buttonSalvar.
        buttonDownload = (Button) itemView.findViewById(R.id.buttonSalvar);
        // The email field is cast to TextView, so its EditText-only methods are not reachable
        // through it.
        email = (TextView) itemView.findViewById(R.id.editTextEmail);
        buttonEnviarEmail = (Button) itemView.findViewById(R.id.buttonEnviarEmail);
    }
}
