/*
 * Calls the server endpoints through the models' own static Retrofit interfaces, then round-trips
 * models through their JSON helpers. The first test logs in through ServidorDeTeste.logar and
 * sends the returned token on each authorised call, all under the "exemplo" prefix. The second
 * test needs no server: it checks that serialization keeps BigDecimal scale, Date instants and
 * Bitmap logos, including a logo nested inside an employee's company.
 */
package com.ixradex.contracheque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.ixradex.contracheque.model.Contracheque;
import com.ixradex.contracheque.model.EmpresaLicenciada;
import com.ixradex.contracheque.model.Servidor;
import com.ixradex.contracheque.model.Token;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server calls that the interfaces declare but the screens do not make, and the models' JSON
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Robolectric's application; logar writes the token and the company prefix into its shared
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chamadasDeclaradasChegamAoServidorELeemSuaResposta() throws Exception {
        // Must come first: it starts the server, which sets the base URL property, and it returns
        // the token that the later calls send.
        String token = ServidorDeTeste.logar(context);

        // execute() runs each call synchronously on the test thread, so no looper idling is needed
        // here.
        EmpresaLicenciada empresa = EmpresaLicenciada.getRetrofit("exemplo").getEmpresasLicenciadas(1).execute().body();
        assertEquals("11222333000181", empresa.getCnpj());
        assertNotNull(empresa.getLogomarca());

        List<EmpresaLicenciada> empresas = EmpresaLicenciada.getRetrofit("exemplo").getEmpresasLicenciadas().execute().body();
        // The first company is compared through toString, so toString must return its name.
        assertEquals("PREFEITURA MUNICIPAL DE EXEMPLO", empresas.get(0).toString());

        Servidor servidor = Servidor.getRetrofit("exemplo").getServidor(token, "1.0").execute().body();
        assertEquals("52998224725", servidor.getCpf());
        assertEquals("PROFESSORA", servidor.getFuncao());

        Contracheque contracheque = new Contracheque();
        contracheque.setId("101");
        // The PDF is requested by the payslip id "101"; only the first four bytes, the "%PDF"
        // header, are checked.
        byte[] pdf = Contracheque.getRetrofit("exemplo").getBytePDF(contracheque, token, "1.0").execute().body().bytes();
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
    }

    @Test
    public void ajudantesJsonDosModelosIdaEVolta() {
        Contracheque contracheque = new Contracheque();
        contracheque.setCompetencia("202413");
        contracheque.setTotalLiquido(new BigDecimal("3115.00"));
        // A one-element list goes to a JSON string and back; its competência "202413" must still
        // read as the 13th salary of 2024.
        List<Contracheque> lidos = Contracheque.getListObjectFromJson(Contracheque.getStringJsonFromList(List.of(contracheque)));
        assertEquals("13º SALÁRIO/2024", lidos.get(0).getCompetenciaPorExtenso());
        // BigDecimal.equals also compares scale, so "3115.00" must come back with both decimals.
        assertEquals(new BigDecimal("3115.00"), lidos.get(0).getTotalLiquido());

        EmpresaLicenciada empresa = new EmpresaLicenciada();
        empresa.setRazaoSocial("PREFEITURA");
        // A 4x4 bitmap is enough: its width after the round trip shows that the logo was both
        // written and decoded.
        empresa.setLogomarca(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        EmpresaLicenciada lida = EmpresaLicenciada.getObjectFromJson(EmpresaLicenciada.getJsonFromEntity(empresa));
        assertEquals("PREFEITURA", lida.getRazaoSocial());
        assertEquals(4, lida.getLogomarca().getWidth());

        // Dates keep their instant, and the employee's company keeps its logo.
        Date nascimento = new Date(482126400000L);
        Servidor servidor = new Servidor();
        servidor.setDataNascimento(nascimento);
        servidor.setEmpresaLicenciada(empresa);
        // The Servidor helpers are called on an instance, while the EmpresaLicenciada helpers
        // above are static.
        Servidor servidorLido = servidor.getObjectFromJson(servidor.getJsonFromEntity(servidor));
        assertEquals(nascimento, servidorLido.getDataNascimento());
        assertEquals(4, servidorLido.getEmpresaLicenciada().getLogomarca().getWidth());

        Token token = new Token();
        token.setDataExpiracao(nascimento);
        // Token's expiry date must keep the same instant through its own helpers.
        assertEquals(nascimento, token.getObjectFromJson(token.getJsonFromEntity(token)).getDataExpiracao());
    }
}
