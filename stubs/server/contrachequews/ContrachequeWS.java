/*
 * Stand-in for the payroll REST server (contrachequeWS), which can't be had here. It is not part of the
 * app: tests and the start run it on 127.0.0.1 and point the app at it with the system property
 * "contracheque.baseUrl". It serves, under contrachequeWS/rest/, every call that the app's interfaces and
 * adapter make, from a JSON file of companies, employees and payslips (stubs/server/dados.json by default,
 * another with the system property "contrachequews.dados"). Calls that the app sends with an
 * Authorization header need a token that this server issued; the company by id and the company list,
 * which the app sends without one, and the PDF link, which an external viewer opens, are served without.
 * Mail is not sent: it is written to an outbox that getOutbox() returns.
 */
package contrachequews;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class ContrachequeWS {

    private static final String RAIZ = "/contrachequeWS/rest/";

    /** A mail the server was asked to send. */
    public record Email(String para, String assunto, byte[] anexoPdf) {
    }

    private final JsonObject dados;
    private final HttpServer http;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final List<String> pedidos = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> acessos = Collections.synchronizedList(new ArrayList<>());
    private final List<Email> outbox = Collections.synchronizedList(new ArrayList<>());
    private final String logomarca;

    private ContrachequeWS(JsonObject dados) throws IOException {
        this.dados = dados;
        this.logomarca = logomarcaPng();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(RAIZ, this::atender);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1 with the data file named by "contrachequews.dados". */
    public static ContrachequeWS iniciar() throws IOException {
        Path arquivo = Paths.get(System.getProperty("contrachequews.dados", "stubs/server/dados.json"));
        return new ContrachequeWS(JsonParser.parseString(Files.readString(arquivo)).getAsJsonObject());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + RAIZ;
    }

    /** Each request received, as "METHOD path". */
    public List<String> getPedidos() {
        return pedidos;
    }

    /** The Acesso bodies posted to login/save. */
    public List<JsonObject> getAcessos() {
        return acessos;
    }

    public List<Email> getOutbox() {
        return outbox;
    }

    public void parar() {
        http.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        String metodo = troca.getRequestMethod();
        String caminho = troca.getRequestURI().getPath().substring(RAIZ.length());
        pedidos.add(metodo + " " + caminho);
        try {
            if (metodo.equals("POST") && caminho.equals("login")) {
                login(troca);
                return;
            }
            JsonObject servidor = tokens.get(String.valueOf(troca.getRequestHeaders().getFirst("Authorization")));
            if (metodo.equals("POST") && caminho.equals("login/save")) {
                if (servidor == null) {
                    responder(troca, 401, "text/plain; charset=UTF-8", "Token inválido".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                acessos.add(lerCorpo(troca));
                responder(troca, 200, null, new byte[0]);
                return;
            }
            String[] partes = caminho.split("/", -1);
            JsonObject empresa = buscar("empresas", "prefixo", partes[0]);
            if (empresa == null || partes.length < 2) {
                responder(troca, 404, null, new byte[0]);
                return;
            }
            String recurso = caminho.substring(partes[0].length() + 1);
            if (metodo.equals("GET") && recurso.matches("empresalicenciada/\\d+")) {
                JsonObject empresaPorId = buscar("empresas", "id", partes[2]);
                responderJson(troca, empresaPorId == null ? null : empresaJson(empresaPorId, true));
            } else if (metodo.equals("GET") && recurso.equals("empresalicenciada/")) {
                JsonArray lista = new JsonArray();
                for (JsonElement e : dados.getAsJsonArray("empresas")) {
                    lista.add(empresaJson(e.getAsJsonObject(), true));
                }
                responderJson(troca, lista);
            } else if (metodo.equals("GET") && recurso.startsWith("contracheque/download/")) {
                JsonObject contracheque = buscar("contracheques", "id", partes[3]);
                if (contracheque == null || !empresaDe(contracheque).equals(empresa)) {
                    responder(troca, 404, null, new byte[0]);
                } else {
                    responder(troca, 200, "application/pdf", pdf(contracheque));
                }
            } else if (servidor == null || !empresaDe(servidor).equals(empresa)) {
                responder(troca, 401, "text/plain; charset=UTF-8", "Token inválido".getBytes(StandardCharsets.UTF_8));
            } else {
                autenticado(troca, metodo, recurso, servidor, empresa);
            }
        } catch (RuntimeException e) {
            responder(troca, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void autenticado(HttpExchange troca, String metodo, String recurso, JsonObject servidor, JsonObject empresa) throws IOException {
        if (metodo.equals("GET") && recurso.equals("contracheque/listar")) {
            JsonArray lista = new JsonArray();
            for (JsonElement e : dados.getAsJsonArray("contracheques")) {
                if (e.getAsJsonObject().get("servidor").getAsString().equals(servidor.get("id").getAsString())) {
                    lista.add(contrachequeJson(e.getAsJsonObject()));
                }
            }
            responderJson(troca, lista);
        } else if (metodo.equals("POST") && (recurso.equals("contracheque/download") || recurso.startsWith("contracheque/enviar/email/"))) {
            JsonObject pedido = lerCorpo(troca);
            JsonObject contracheque = pedido.has("id") ? buscar("contracheques", "id", pedido.get("id").getAsString()) : null;
            if (contracheque == null || !contracheque.get("servidor").getAsString().equals(servidor.get("id").getAsString())) {
                responder(troca, 404, null, new byte[0]);
            } else if (recurso.equals("contracheque/download")) {
                responder(troca, 200, "application/pdf", pdf(contracheque));
            } else {
                String para = recurso.substring("contracheque/enviar/email/".length());
                outbox.add(new Email(para, "Contracheque " + contracheque.get("competencia").getAsString(), pdf(contracheque)));
                responder(troca, 200, null, new byte[0]);
            }
        } else if (metodo.equals("GET") && recurso.equals("empresalicenciada/basic")) {
            responderJson(troca, empresaJson(empresa, true));
        } else if (metodo.equals("GET") && recurso.equals("servidor/")) {
            responderJson(troca, servidorJson(servidor));
        } else {
            responder(troca, 404, null, new byte[0]);
        }
    }

    /** 400 for a missing field, 204 for no such employee, 401 for a wrong password, else a new token. */
    private void login(HttpExchange troca) throws IOException {
        JsonObject login = lerCorpo(troca);
        String matricula = texto(login, "matricula");
        String cpf = texto(login, "cpf");
        String senha = texto(login, "senha");
        if (matricula.isEmpty() || cpf.isEmpty() || senha.isEmpty()) {
            responder(troca, 400, "text/plain; charset=UTF-8", "Matrícula, CPF e senha são obrigatórios".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject servidor = null;
        for (JsonElement e : dados.getAsJsonArray("servidores")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("matricula").getAsString().equals(matricula) && s.get("cpf").getAsString().equals(cpf.replaceAll("[^0-9]", ""))) {
                servidor = s;
            }
        }
        if (servidor == null) {
            responder(troca, 204, null, null);
        } else if (!servidor.get("senha").getAsString().equals(senha)) {
            responder(troca, 401, "text/plain; charset=UTF-8", "Senha inválida".getBytes(StandardCharsets.UTF_8));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, servidor);
            JsonObject resposta = new JsonObject();
            resposta.addProperty("prefixo", "Bearer");
            resposta.addProperty("token", token);
            resposta.addProperty("dataExpiracao", Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
            resposta.addProperty("prefixoBaseUrlEmpresa", empresaDe(servidor).get("prefixo").getAsString());
            responderJson(troca, resposta);
        }
    }

    private JsonObject buscar(String colecao, String campo, String valor) {
        for (JsonElement e : dados.getAsJsonArray(colecao)) {
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The company of an employee, or of a payslip through its employee. */
    private JsonObject empresaDe(JsonObject registro) {
        JsonObject servidor = registro.has("empresa") ? registro : buscar("servidores", "id", registro.get("servidor").getAsString());
        return buscar("empresas", "id", servidor.get("empresa").getAsString());
    }

    private JsonObject empresaJson(JsonObject empresa, boolean comLogomarca) {
        JsonObject json = empresa.deepCopy();
        json.remove("prefixo");
        if (comLogomarca) {
            json.addProperty("logomarca", logomarca);
        }
        return json;
    }

    private JsonObject servidorJson(JsonObject servidor) {
        JsonObject json = servidor.deepCopy();
        json.remove("senha");
        json.remove("empresa");
        json.add("empresaLicenciada", empresaJson(empresaDe(servidor), false));
        return json;
    }

    /** The payslip with its employee and company (no logo) and its totals summed from its verbas. */
    private JsonObject contrachequeJson(JsonObject contracheque) {
        JsonObject json = contracheque.deepCopy();
        JsonObject servidor = buscar("servidores", "id", contracheque.get("servidor").getAsString());
        json.add("servidor", servidorJson(servidor));
        json.add("empresaLicenciada", empresaJson(empresaDe(servidor), false));
        BigDecimal vantagens = BigDecimal.ZERO;
        BigDecimal descontos = BigDecimal.ZERO;
        for (JsonElement e : contracheque.getAsJsonArray("discriminacaoVerbas")) {
            vantagens = vantagens.add(valor(e.getAsJsonObject(), "valorVantagem"));
            descontos = descontos.add(valor(e.getAsJsonObject(), "valorDesconto"));
        }
        json.addProperty("totalVantagem", vantagens);
        json.addProperty("totalDesconto", descontos);
        json.addProperty("totalLiquido", vantagens.subtract(descontos));
        json.addProperty("dataHoraConsulta", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return json;
    }

    private static BigDecimal valor(JsonObject verba, String campo) {
        return verba.has(campo) ? verba.get(campo).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static String texto(JsonObject json, String campo) {
        return json.has(campo) && !json.get(campo).isJsonNull() ? json.get(campo).getAsString().trim() : "";
    }

    /** One page listing the company, the employee, each verba and the totals. */
    private byte[] pdf(JsonObject contracheque) throws IOException {
        JsonObject json = contrachequeJson(contracheque);
        JsonObject servidor = json.getAsJsonObject("servidor");
        JsonObject empresa = json.getAsJsonObject("empresaLicenciada");
        List<String> linhas = new ArrayList<>();
        linhas.add(empresa.get("razaoSocial").getAsString() + " - CNPJ " + empresa.get("cnpj").getAsString());
        linhas.add("Contracheque " + json.get("competencia").getAsString() + " - " + json.get("codigoVerificacao").getAsString());
        linhas.add(servidor.get("nome").getAsString() + " - Matrícula " + servidor.get("matricula").getAsString());
        for (JsonElement e : json.getAsJsonArray("discriminacaoVerbas")) {
            JsonObject verba = e.getAsJsonObject();
            linhas.add(verba.get("codigo").getAsString() + " " + verba.get("descricao").getAsString() + " " + verba.get("referencia").getAsString()
                    + " +" + valor(verba, "valorVantagem") + " -" + valor(verba, "valorDesconto"));
        }
        linhas.add("Vantagens " + json.get("totalVantagem").getAsString() + "  Descontos " + json.get("totalDesconto").getAsString()
                + "  Líquido " + json.get("totalLiquido").getAsString());
        try (PDDocument documento = new PDDocument()) {
            PDPage pagina = new PDPage();
            documento.addPage(pagina);
            try (PDPageContentStream conteudo = new PDPageContentStream(documento, pagina)) {
                conteudo.beginText();
                conteudo.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                conteudo.setLeading(16);
                conteudo.newLineAtOffset(50, 740);
                for (String linha : linhas) {
                    conteudo.showText(linha);
                    conteudo.newLine();
                }
                conteudo.endText();
            }
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            documento.save(saida);
            return saida.toByteArray();
        }
    }

    /** The company logo: a small solid PNG in Base64. */
    private static String logomarcaPng() throws IOException {
        BufferedImage imagem = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                imagem.setRGB(x, y, new Color(21, 101, 192).getRGB());
            }
        }
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(imagem, "png", saida);
        return Base64.getEncoder().encodeToString(saida.toByteArray());
    }

    private static JsonObject lerCorpo(HttpExchange troca) throws IOException {
        try (InputStreamReader leitor = new InputStreamReader(troca.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement corpo = JsonParser.parseReader(leitor);
            return corpo.isJsonObject() ? corpo.getAsJsonObject() : new JsonObject();
        }
    }

    private static void responderJson(HttpExchange troca, JsonElement json) throws IOException {
        if (json == null) {
            responder(troca, 404, null, new byte[0]);
        } else {
            responder(troca, 200, "application/json; charset=UTF-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void responder(HttpExchange troca, int codigo, String tipo, byte[] corpo) throws IOException {
        if (tipo != null) {
            troca.getResponseHeaders().set("Content-Type", tipo);
        }
        troca.sendResponseHeaders(codigo, corpo == null || corpo.length == 0 ? -1 : corpo.length);
        if (corpo != null && corpo.length > 0) {
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        }
        troca.close();
    }
}
