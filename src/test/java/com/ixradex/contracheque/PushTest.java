/*
 * Calls the app's Firebase services directly, as Firebase would deliver its events, and inspects
 * the results through Robolectric's NotificationManager shadow. An incoming message must become a
 * notification with the message's title and body, the app's small icon and its colour. A refreshed
 * registration token must reach the server's access log only once a login token is stored. The
 * payslip notification from ContrachequeNotification must show the period and net total and open
 * the splash screen.
 */
package com.ixradex.contracheque;

import static com.ixradex.contracheque.ServidorDeTeste.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixradex.contracheque.activity.SimplesMainActivity;
import com.ixradex.contracheque.notification.ContrachequeNotification;
import com.ixradex.contracheque.services.CcoFirebaseInstanceIDService;
import com.ixradex.contracheque.services.CcoFirebaseMessagingService;

import contrachequews.ContrachequeWS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Firebase's part is played here: the tests call the services as it would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Notification notificacao() {
        // Every check reads the notification with id 1; a later notification under the same id
        // replaces the earlier one, which the last test relies on.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void mensagemRecebidaViraNotificacao() {
        // setupService runs the service's onCreate, so it has a context to post from.
        CcoFirebaseMessagingService servico = Robolectric.setupService(CcoFirebaseMessagingService.class);
        // A data-only message has no notification payload to show.
        servico.onMessageReceived(new RemoteMessage());
        // Nothing is posted for a message without a notification payload.
        assertNull(notificacao());

        servico.onMessageReceived(new RemoteMessage("Contracheque disponível", "Novembro/2024 já pode ser consultado"));

        Notification notificacao = notificacao();
        assertEquals("Contracheque disponível", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Novembro/2024 já pode ser consultado", notificacao.extras.getString(Notification.EXTRA_TEXT));
        // The small icon comes from a drawable resource, and the accent colour from
        // colorGreenLight.
        assertEquals(R.drawable.ic_bola_simples_vetor, notificacao.getSmallIcon().getResId());
        assertEquals(context.getResources().getColor(R.color.colorGreenLight), notificacao.color);
    }

    @Test
    public void novoTokenChegaAoServidorComOTokenDeLogin() throws Exception {
        ContrachequeWS ws = ServidorDeTeste.ws();
        CcoFirebaseInstanceIDService servico = Robolectric.setupService(CcoFirebaseInstanceIDService.class);

        // Without a login token the server refuses the access log.
        int acessos = ws.getAcessos().size();
        // Requests are counted besides accesses: a refused call adds a request but no access, so
        // waiting on requests shows that the call was made.
        int pedidos = ws.getPedidos().size();
        servico.onTokenRefresh();
        aguardar(() -> ws.getPedidos().size() > pedidos);
        // The access log did not grow, so the refresh without a login token was refused.
        assertEquals(acessos, ws.getAcessos().size());

        // The login stores the token that the service sends along with the new registration token.
        ServidorDeTeste.logar(context);
        String antigo = FirebaseInstanceId.getInstance().getToken();
        // Deleting the token makes getToken return a different one, which the assertNotEquals
        // below depends on.
        CcoFirebaseInstanceIDService.deleteToken();
        servico.onTokenRefresh();
        aguardar(() -> ws.getAcessos().size() == acessos + 1);
        // Each access entry is JSON; its fcmToken field holds the registration token that was
        // sent.
        String novo = ws.getAcessos().get(acessos).get("fcmToken").getAsString();
        assertNotEquals(antigo, novo);
        // The value sent is the one the instance now reports as current.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), novo);
    }

    @Test
    public void novoContrachequeNotificaEAbreASplash() {
        ContrachequeNotification.createNotification(context, "NOVEMBRO/2024", "R$ 3.426,50");
        Notification notificacao = notificacao();
        assertEquals("Novo Contracheque!", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exercício: NOVEMBRO/2024", notificacao.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Total Líquido: R$ 3.426,50", notificacao.extras.getString(Notification.EXTRA_SUB_TEXT));
        // The last intent saved in the pending intent names the activity the notification opens.
        Intent[] abre = shadowOf(notificacao.contentIntent).getSavedIntents();
        assertEquals(SimplesMainActivity.class.getName(), abre[abre.length - 1].getComponent().getClassName());

        // With a null net total the sub text stays unset instead of showing "Total Líquido: null".
        ContrachequeNotification.createNotification(context, "DEZEMBRO/2024", null);
        assertNull(notificacao().extras.getString(Notification.EXTRA_SUB_TEXT));
    }
}
