/*
 * Formats Brazilian document numbers and money for display. A TextWatcher reformats a CPF field
 * while it is typed, a static method masks a stored CPF or CNPJ, and another formats a BigDecimal
 * as reais. Both CPF paths first strip non-digits with somenteDigitos and then fill a pattern with
 * aplicarMascara, where each # takes the next digit in order.
 */
package com.ixradex.contracheque.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Mask {

    /**
     * In these patterns # marks a digit slot and every other character is a literal separator; the
     * CPF pattern has 11 slots and the CNPJ pattern 14.
     */
    private static final String CPF = "###.###.###-##";
    private static final String CNPJ = "##.###.###/####-##";

    /**
     * Formats the field as 000.000.000-00 while the user types, keeping digits only and at most 11.
     */
    public static TextWatcher maskCpf(final EditText editText) {
        return new TextWatcher() {
            // Per-watcher flag, true only around setText, so the afterTextChanged call that
            // setText itself triggers returns at once instead of formatting again.
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                String digitos = somenteDigitos(s.toString());
                // Extra digits are dropped, e.g. "5299" followed by "8a22472599" leaves 13 digits,
                // "5299822472599", which are cut to "52998224725".
                if (digitos.length() > 11) {
                    digitos = digitos.substring(0, 11);
                }
                String mascarado = aplicarMascara(CPF, digitos);
                // Rewrites only when the masked text differs, so a field that is already correct
                // keeps its cursor and no further change event follows.
                if (!mascarado.equals(s.toString())) {
                    atualizando = true;
                    editText.setText(mascarado);
                    // setText does not keep the old cursor, so it is moved to the end; for a full
                    // CPF that is position 14.
                    editText.setSelection(mascarado.length());
                    atualizando = false;
                }
            }
        };
    }

    /**
     * 11 digits give 000.000.000-00 and 14 give 00.000.000/0000-00; anything else is returned
     * unchanged.
     */
    public static String maskCpfCnpj(String cpfCnpj) {
        // Separators in the input are ignored, so an already masked "529.982.247-25" still counts
        // 11 digits and gets the same mask again.
        String digitos = somenteDigitos(cpfCnpj);
        if (digitos.length() == 11) {
            return aplicarMascara(CPF, digitos);
        }
        if (digitos.length() == 14) {
            return aplicarMascara(CNPJ, digitos);
        }
        // The original input comes back, not its stripped digits, e.g. "1234" stays "1234".
        return cpfCnpj;
    }

    /**
     * Brazilian money, e.g. 1234.56 gives "R$ 1.234,56".
     */
    public static String maskMonetario(BigDecimal valor) {
        // The pt-BR symbols use '.' for grouping and ',' for decimals, and the pattern always
        // prints two decimals, so 0.5 gives "0,50".
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return "R$ " + formato.format(valor);
    }

    private static String somenteDigitos(String texto) {
        return texto.replaceAll("[^0-9]", "");
    }

    /**
     * Each # takes the next digit; a separator is written only while digits remain after it.
     */
    private static String aplicarMascara(String mascara, String digitos) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            // The loop stops as soon as the digits run out, so no trailing separator is written:
            // "5299" gives "529.9" and "529" gives "529", not "529.".
            if (i == digitos.length()) {
                break;
            }
            if (c == '#') {
                resultado.append(digitos.charAt(i++));
            } else {
                resultado.append(c);
            }
        }
        return resultado.toString();
    }
}
