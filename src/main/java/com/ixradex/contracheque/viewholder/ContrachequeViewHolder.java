/*
 * Caches one RecyclerView row's views, looked up once in the constructor, so an adapter can set
 * the period, totals and email text and attach the two button listeners without repeated lookups.
 */
package com.ixradex.contracheque.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.contracheque.R;

public class ContrachequeViewHolder extends RecyclerView.ViewHolder{

    public TextView exercicio;
    public TextView totalVantagem;
    public TextView totalDesconto;
    public TextView totalLiquido;
    public Button buttonDownload;
    public TextView email;
    public Button buttonEnviarEmail;

    /**
     * The row layout must contain every id used below, because findViewById returns null for a
     * missing id and the failure only appears when that field is used.
     */
    public ContrachequeViewHolder(View itemView) {

        super(itemView);

        exercicio = itemView.findViewById(R.id.textViewExercicio);
        totalVantagem = itemView.findViewById(R.id.textViewTotalVantagem);
        totalDesconto = itemView.findViewById(R.id.textViewTotalDesconto);
        totalLiquido = itemView.findViewById(R.id.textViewTotalLiquido);
        // The download button is bound to the buttonSalvar id.
        buttonDownload = itemView.findViewById(R.id.buttonSalvar);
        // The email field is typed TextView, so its EditText-only methods are not reachable
        // through it.
        email = itemView.findViewById(R.id.editTextEmail);
        buttonEnviarEmail = itemView.findViewById(R.id.buttonEnviarEmail);
    }
}
