/*
 * Pins the text rules the screens use: Mask's CPF, CNPJ and money formats, the live CPF watcher on
 * a bare EditText, conversions between a numeric competência and its month-name text, and Utils'
 * name capitalisation, accent removal and special-character stripping.
 */
package com.ixradex.contracheque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ixradex.contracheque.model.Contracheque;
import com.ixradex.contracheque.util.Mask;
import com.ixradex.contracheque.util.Utils;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text rules that the screens rest on: Mask and Utils. */
@RunWith(RobolectricTestRunner.class)
public class RegrasDeTextoTest {

    @Test
    public void mascarasDeCpfCnpjEDinheiro() {
        assertEquals("529.982.247-25", Mask.maskCpfCnpj("52998224725"));
        assertEquals("11.222.333/0001-81", Mask.maskCpfCnpj("11222333000181"));
        // Neither 11 nor 14 digits, so the input comes back unchanged.
        assertEquals("1234", Mask.maskCpfCnpj("1234"));
        assertEquals("R$ 1.234.567,89", Mask.maskMonetario(new BigDecimal("1234567.89")));
        // Two decimals are always shown, even for 0.5.
        assertEquals("R$ 0,50", Mask.maskMonetario(new BigDecimal("0.5")));
    }

    @Test
    public void cpfDigitadoGanhaMascaraSoComDigitosEAte11() {
        EditText cpf = new EditText(RuntimeEnvironment.getApplication());
        // The watcher is given the same EditText it listens on, because it writes the mask back
        // into that field.
        cpf.addTextChangedListener(Mask.maskCpf(cpf));
        cpf.setText("5299");
        assertEquals("529.9", cpf.getText().toString());
        // The appended text has a letter, which is dropped; the resulting 13 digits are cut to 11.
        cpf.append("8a22472599");
        assertEquals("529.982.247-25", cpf.getText().toString());
        // The cursor sits at the end, 14 being the length of a masked CPF.
        assertEquals(14, cpf.getSelectionStart());
    }

    @Test
    public void competenciaPorExtensoENumerica() {
        Contracheque contracheque = new Contracheque();
        contracheque.setCompetencia("202403");
        assertEquals("MARÇO/2024", contracheque.getCompetenciaPorExtenso());
        contracheque.setCompetencia("201913");
        // Month 13 stands for the 13th salary.
        assertEquals("13º SALÁRIO/2019", contracheque.getCompetenciaPorExtenso());
        contracheque.setCompetencia("2019");
        // A value too short to hold a month comes back as given.
        assertEquals("2019", contracheque.getCompetenciaPorExtenso());

        assertEquals("02/2018", Utils.getCompetencia("201802"));
        assertEquals("13/2019", Utils.getCompetencia("201913"));
        // Utils writes month 13 as "13/2019", unlike Contracheque's 13th-salary text.
        assertEquals("13/2019", Utils.convertCompetenciaParaExtenso("201913"));
        assertEquals("201802", Utils.convertCompetenciaParaNumerico("FEVEREIRO/2018"));
        // A three-letter month and a two-digit year are accepted too.
        assertEquals("201812", Utils.convertCompetenciaParaNumerico("dez/18"));
        // An unknown month name gives null.
        assertNull(Utils.convertCompetenciaParaNumerico("XYZ/2018"));
    }

    @Test
    public void nomesAcentosECaracteresEspeciais() {
        // The double space collapses to one, and "da" and "dos" stay lower case.
        assertEquals("Maria da Silva dos Santos", Utils.getCapitular("MARIA  DA SILVA DOS SANTOS"));
        assertEquals("Joao Acucar", Utils.removeAcentuacao("João Açúcar"));
        // Quotes, dots and the dash are all removed.
        assertEquals("52998224725", Utils.removeSpecialChars("'529.982.247-25'"));
    }
}
