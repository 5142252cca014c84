/*
 * Tests the login screen's validation and the three ways a login attempt ends. consultar fills the
 * three fields and clicks the button, which sends the login request asynchronously. aguardar then
 * pumps the main looper until the activity starts the next screen or shows a toast. A valid login
 * must store the token and company prefix and prefill the next login screen. Empty fields must
 * stop before any request. Server errors must leave the user on the screen with no token saved.
 */
package com.ixradex.contracheque;

import static com.ixradex.contracheque.ServidorDeTeste.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixradex.contracheque.activity.ContrachequeActivity;
import com.ixradex.contracheque.activity.LoginActivity;
import com.ixradex.contracheque.util.SharedPreferencesUtils;

import contrachequews.ContrachequeWS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContrachequeWS ws;
    private LoginActivity login;

    @Before
    public void abrirLogin() throws Exception {
        ws = ServidorDeTeste.ws();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The fields are set in code; setText fires any TextWatcher on a field as typing would.
     */
    private void consultar(String matricula, String cpf, String senha) {
        ((EditText) login.findViewById(R.id.editTextMatricula)).setText(matricula);
        ((EditText) login.findViewById(R.id.editTextCPF)).setText(cpf);
        ((EditText) login.findViewById(R.id.editTextSenha)).setText(senha);
        login.findViewById(R.id.buttonConsultar).performClick();
    }

    @Test
    public void loginValidoGuardaTokenECredenciaisEAbreOsContracheques() throws Exception {
        consultar("1001", "52998224725", "maria123");
        // peek leaves the intent queued, so the getNextStartedActivity below can still read it.
        aguardar(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent aberta = shadowOf(login).getNextStartedActivity();
        assertEquals(ContrachequeActivity.class.getName(), aberta.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(SharedPreferencesUtils.getToken(context));
        // The prefix comes from the login answer and is used to build the company-specific URLs
        // afterwards.
        assertEquals("exemplo", SharedPreferencesUtils.getPrefixoBaseUrl(context));

        // The next login screen comes back with the matrícula and the masked CPF.
        LoginActivity proximo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The matrícula comes back as entered, while the CPF on the next line comes back masked.
        assertEquals("1001", ((EditText) proximo.findViewById(R.id.editTextMatricula)).getText().toString());
        assertEquals("529.982.247-25", ((EditText) proximo.findViewById(R.id.editTextCPF)).getText().toString());
    }

    @Test
    public void camposVaziosMostramCadaErroENadaEnviam() {
        // Counted first because the server keeps requests from earlier tests.
        int pedidos = ws.getPedidos().size();
        consultar("", "", "");

        assertEquals("Por gentileza, informe a matrícula", ((EditText) login.findViewById(R.id.editTextMatricula)).getError().toString());
        assertEquals("Por gentileza, informe o CPF", ((EditText) login.findViewById(R.id.editTextCPF)).getError().toString());
        assertEquals("Por gentileza, informe sua senha", ((EditText) login.findViewById(R.id.editTextSenha)).getError().toString());
        // The progress bar stays GONE, so the screen never entered its loading state.
        assertEquals(View.GONE, login.findViewById(R.id.progressBarLogin).getVisibility());
        // The request count is unchanged, so nothing reached the server.
        assertEquals(pedidos, ws.getPedidos().size());
    }

    @Test
    public void respostasDeErroDoServidorMostramSeuAvisoEFicamNaTela() throws Exception {
        consultar("1001", "52998224725", "errada");
        // Each server error has its own toast text; the test waits until the latest toast shows
        // it.
        aguardar(() -> "Senha inválida".equals(ShadowToast.getTextOfLatestToast()));

        // A matrícula the server does not know gives the not-found message.
        consultar("9999", "52998224725", "maria123");
        aguardar(() -> "Nenhum registro localizado com as informações passadas".equals(ShadowToast.getTextOfLatestToast()));

        // A blank password passes the screen's check but the server answers 400.
        consultar("1001", "52998224725", "   ");
        // Only the start of this message is checked.
        aguardar(() -> ShadowToast.getTextOfLatestToast().startsWith("Houve uma falha no servidor"));

        // After all three failures the screen is still open, nothing was started and no token is
        // stored.
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals(null, SharedPreferencesUtils.getToken(context));
    }
}
