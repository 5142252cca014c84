/*
 * Checks where the splash screen goes. Without a stored token it opens login after about three
 * seconds of looper time. With a token it fetches the company with its logo and the payslip list.
 * It caches the company in shared preferences and passes the list to the list screen as an intent
 * extra. The list screen must then render from that extra and the cached logo without further
 * requests.
 */
package com.ixradex.contracheque;

import static com.ixradex.contracheque.ServidorDeTeste.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ixradex.contracheque.activity.ContrachequeActivity;
import com.ixradex.contracheque.activity.LoginActivity;
import com.ixradex.contracheque.activity.SimplesMainActivity;
import com.ixradex.contracheque.util.SharedPreferencesUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void iniciarServidor() throws Exception {
        // Started before any activity is built, so the app reads this server's base URL.
        ServidorDeTeste.ws();
    }

    @Test
    public void semTokenAbreLoginAposASplash() {
        SimplesMainActivity splash = Robolectric.buildActivity(SimplesMainActivity.class).setup().get();
        // Nothing has started after two seconds, so the delay is longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // One more second brings the total to three, and login opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comTokenAbreAListaRecebidaEGuardaAEmpresaComLogomarca() throws Exception {
        // Storing a token sends the splash down its logged-in path.
        ServidorDeTeste.logar(context);
        SimplesMainActivity splash = Robolectric.buildActivity(SimplesMainActivity.class).setup().get();
        // The cached company shows that the splash's server calls have answered; only then is the
        // three-second delay advanced.
        aguardar(() -> SharedPreferencesUtils.getEmpresaLicenciada(context) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent aberta = shadowOf(splash).getNextStartedActivity();
        assertEquals(ContrachequeActivity.class.getName(), aberta.getComponent().getClassName());
        // The extra "contracheques" holds the serializable list with both payslips.
        assertEquals(2, ((List<?>) aberta.getSerializableExtra("contracheques")).size());
        assertNotNull(SharedPreferencesUtils.getEmpresaLicenciada(context).getLogomarca());

        // The list screen shows the list it was given and the cached logo, without asking again.
        int pedidos = ServidorDeTeste.ws().getPedidos().size();
        // Built with the splash's own intent, so the list arrives as an extra.
        ContrachequeActivity lista = Robolectric.buildActivity(ContrachequeActivity.class, aberta).setup().get();
        // Both rows are bound without any aguardar, since the data came with the intent.
        assertEquals(2, ((android.view.ViewGroup) lista.findViewById(R.id.contrachequeRecyclerView)).getChildCount());
        // The logo view is visible using the cached company's logo.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.imageView).getVisibility());
        // The unchanged request count shows the list screen made no server call.
        assertEquals(pedidos, ServidorDeTeste.ws().getPedidos().size());
    }
}
