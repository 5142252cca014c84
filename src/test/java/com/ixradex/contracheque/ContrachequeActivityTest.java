/*
 * Drives the payslip list screen against the test server. Each test logs in through
 * ServidorDeTeste.logar, which stores the token and company prefix the activity reads, then builds
 * the activity with no extras so that it fetches the employee and the payslips itself. aguardar
 * pumps the main looper until the Retrofit callbacks have filled the RecyclerView. The tests then
 * check the rendered texts, the PDF download intent, e-mail sending through the server's outbox,
 * and the logoff and close buttons.
 */
package com.ixradex.contracheque;

import static com.ixradex.contracheque.ServidorDeTeste.aguardar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.contracheque.activity.ContrachequeActivity;
import com.ixradex.contracheque.activity.LoginActivity;
import com.ixradex.contracheque.constants.Constants;
import com.ixradex.contracheque.util.SharedPreferencesUtils;

import contrachequews.ContrachequeWS;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContrachequeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContrachequeWS ws;

    @Before
    public void iniciarServidor() throws Exception {
        ws = ServidorDeTeste.ws();
    }

    /** Opens the list as login does, with no list passed in, and waits for its rows. */
    private ContrachequeActivity abrirLista() throws Exception {
        ServidorDeTeste.logar(context);
        ContrachequeActivity lista = Robolectric.buildActivity(ContrachequeActivity.class).setup().get();
        // Two rows are the two payslips the server returns for this login; waiting on the row
        // count rather than on a fixed time makes the test independent of server delay.
        aguardar(() -> linhas(lista).getChildCount() == 2);
        return lista;
    }

    private static ViewGroup linhas(ContrachequeActivity lista) {
        // The RecyclerView's children are the bound rows, so a child index follows the list order.
        return lista.findViewById(R.id.contrachequeRecyclerView);
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void buscaEMostraServidorECadaContracheque() throws Exception {
        ContrachequeActivity lista = abrirLista();

        assertEquals("MARIA DA SILVA", texto(lista.getWindow().getDecorView(), R.id.textViewServidorNome));
        // The CPF is shown with the 11-digit mask from Mask.
        assertEquals("529.982.247-25", texto(lista.getWindow().getDecorView(), R.id.textViewServidorCPF));
        View novembro = linhas(lista).getChildAt(0);
        assertEquals("NOVEMBRO/2024", texto(novembro, R.id.textViewExercicio));
        // Vantagens and descontos get a "+ " or "- " before the money mask, while the líquido has
        // no sign.
        assertEquals("+ R$ 3.850,00", texto(novembro, R.id.textViewTotalVantagem));
        assertEquals("- R$ 423,50", texto(novembro, R.id.textViewTotalDesconto));
        assertEquals("R$ 3.426,50", texto(novembro, R.id.textViewTotalLiquido));
        assertEquals("13º SALÁRIO/2024", texto(linhas(lista).getChildAt(1), R.id.textViewExercicio));
        // Once the data arrives the loading label is hidden as INVISIBLE, so it still takes its
        // space.
        assertEquals(View.INVISIBLE, lista.findViewById(R.id.textViewBuscandoDados).getVisibility());
    }

    @Test
    public void tokenRecusadoFechaATela() throws Exception {
        // An unknown token is stored directly, without a login, so the server rejects the screen's
        // first call.
        SharedPreferencesUtils.setToken(context, "token-vencido");
        SharedPreferencesUtils.setPrefixoBaseUrl(context, "exemplo");
        ContrachequeActivity lista = Robolectric.buildActivity(ContrachequeActivity.class).setup().get();
        // On that rejection the screen finishes itself, and no rows are bound.
        aguardar(lista::isFinishing);
        assertEquals(0, linhas(lista).getChildCount());
    }

    @Test
    public void baixarAbreOPdfDoContrachequeNoVisualizador() throws Exception {
        ContrachequeActivity lista = abrirLista();
        linhas(lista).getChildAt(0).findViewById(R.id.buttonSalvar).performClick();

        Intent visualizar = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visualizar.getAction());
        assertEquals("application/pdf", visualizar.getType());
        // The URL joins Constants.BASE_URL_REST, the company prefix and the row's payslip id; the
        // first row has id 101.
        assertEquals(Constants.BASE_URL_REST + "exemplo/contracheque/download/101", visualizar.getDataString());

        // Follows the URL over HTTP and checks that the server answers with a PDF that PDFBox can
        // read, and whose text holds the employee's name and the numeric competência.
        HttpURLConnection conexao = (HttpURLConnection) new URL(visualizar.getDataString()).openConnection();
        assertEquals(200, conexao.getResponseCode());
        assertEquals("application/pdf", conexao.getContentType());
        try (InputStream pdf = conexao.getInputStream(); PDDocument documento = Loader.loadPDF(pdf.readAllBytes())) {
            String textoPdf = new PDFTextStripper().getText(documento);
            assertTrue(textoPdf, textoPdf.contains("MARIA DA SILVA") && textoPdf.contains("202411"));
        }
    }

    @Test
    public void enviarPorEmailMandaOContrachequeDaLinhaAoEnderecoDigitado() throws Exception {
        ContrachequeActivity lista = abrirLista();
        // The server is shared between tests, so the outbox may already hold earlier mails; only
        // the ones added after this point count.
        int enviados = ws.getOutbox().size();
        View decimoTerceiro = linhas(lista).getChildAt(1);
        ((EditText) decimoTerceiro.findViewById(R.id.editTextEmail)).setText("maria@exemplo.com");
        decimoTerceiro.findViewById(R.id.buttonEnviarEmail).performClick();

        // The send button only opens a confirmation dialog; the mail goes out once its positive
        // button is clicked.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous, so the test waits for exactly one new outbox entry.
        aguardar(() -> ws.getOutbox().size() == enviados + 1);

        ContrachequeWS.Email email = ws.getOutbox().get(enviados);
        assertEquals("maria@exemplo.com", email.para());
        // The subject carries the numeric competência of the second row, the 13th salary.
        assertEquals("Contracheque 202413", email.assunto());
        assertArrayEquals("%PDF".getBytes(), java.util.Arrays.copyOf(email.anexoPdf(), 4));
    }

    @Test
    public void sairApagaOTokenEAbreOLoginEFecharEncerraATela() throws Exception {
        ContrachequeActivity lista = abrirLista();
        lista.findViewById(R.id.imageButtonLogoffApp).performClick();
        assertNull(SharedPreferencesUtils.getToken(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lista.isFinishing());

        // A new login and a fresh activity are needed because the first one is already finishing.
        ContrachequeActivity outra = abrirLista();
        outra.findViewById(R.id.imageButtonFecharApp).performClick();
        assertTrue(outra.isFinishing());
        // Close finishes the screen without starting any other.
        assertEquals(null, shadowOf(outra).getNextStartedActivity());
    }
}
