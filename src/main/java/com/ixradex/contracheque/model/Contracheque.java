/*
 * Holds one pay slip: ids, the competencia period, employee and company, line items, BigDecimal
 * money totals and the time of consultation. It also provides JSON helpers and a Retrofit client
 * factory. These share one Gson setup, which writes dates with a -03:00 offset and reads them back
 * by ISO parsing. It implements Serializable, so Java serialization of it needs every field's type
 * to be serializable too.
 */
package com.ixradex.contracheque.model;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.ixradex.contracheque.constants.Constants;
import com.ixradex.contracheque.interfaces.ContrachequeInterface;
import com.ixradex.contracheque.interfaces.GenericRetrofit;
import com.ixradex.contracheque.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;

public class Contracheque implements Serializable {

    private String id;
    private String codigoVerificacao;
    /**
     * Expected as six characters, a four-digit year followed by a two-digit month; "13" in the
     * month place marks the thirteenth salary.
     */
    private String competencia;
    private Servidor servidor;
    private EmpresaLicenciada empresaLicenciada;
    private List<Verba> discriminacaoVerbas;
    private BigDecimal totalVantagem;
    private BigDecimal totalDesconto;
    private BigDecimal totalLiquido;
    private BigDecimal margemConsignavel;
    private BigDecimal salarioBase;
    private BigDecimal salarioContribuicaoInss;
    private BigDecimal baseCalculoFgts;
    private BigDecimal fgtsDoMes;
    private BigDecimal baseCalculoIrrf;
    private BigDecimal faixaIrrf;
    private Date dataHoraConsulta;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodigoVerificacao() {
        return codigoVerificacao;
    }

    public void setCodigoVerificacao(String codigoVerificacao) {
        this.codigoVerificacao = codigoVerificacao;
    }

    public String getCompetencia() {
        return competencia;
    }

    public void setCompetencia(String competencia) {
        this.competencia = competencia;
    }

    /**
     * Returns a display label for competencia. A six-character value ending in "13" becomes "13º
     * SALÁRIO/" followed by the year, for example "201913" gives "13º SALÁRIO/2019". Any other
     * six-character value goes through Utils.convertCompetenciaParaExtenso. Null and other lengths
     * are returned unchanged, so "2019" stays "2019".
     */
    public String getCompetenciaPorExtenso(){
        String dtFormatada = competencia;
        if(competencia != null && competencia.length() == 6) {
            if(competencia.endsWith("13")) {
                String ano = competencia.substring(0,4);
                dtFormatada = "13\u00BA SAL\u00c1RIO/" + ano;
            } else {
                dtFormatada = Utils.convertCompetenciaParaExtenso(competencia);
            }
        }
        return dtFormatada;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public EmpresaLicenciada getEmpresaLicenciada() {
        return empresaLicenciada;
    }

    public void setEmpresaLicenciada(EmpresaLicenciada empresaLicenciada) {
        this.empresaLicenciada = empresaLicenciada;
    }

    public List<Verba> getDiscriminacaoVerbas() {
        return discriminacaoVerbas;
    }

    public void setDiscriminacaoVerbas(List<Verba> discriminacaoVerbas) {
        this.discriminacaoVerbas = discriminacaoVerbas;
    }

    public BigDecimal getTotalVantagem() {
        return totalVantagem;
    }

    public void setTotalVantagem(BigDecimal totalVantagem) {
        this.totalVantagem = totalVantagem;
    }

    public BigDecimal getTotalDesconto() {
        return totalDesconto;
    }

    public void setTotalDesconto(BigDecimal totalDesconto) {
        this.totalDesconto = totalDesconto;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public void setTotalLiquido(BigDecimal totalLiquido) {
        this.totalLiquido = totalLiquido;
    }

    public BigDecimal getMargemConsignavel() {
        return margemConsignavel;
    }

    public void setMargemConsignavel(BigDecimal margemConsignavel) {
        this.margemConsignavel = margemConsignavel;
    }

    public BigDecimal getSalarioBase() {
        return salarioBase;
    }

    public void setSalarioBase(BigDecimal salarioBase) {
        this.salarioBase = salarioBase;
    }

    public BigDecimal getSalarioContribuicaoInss() {
        return salarioContribuicaoInss;
    }

    public void setSalarioContribuicaoInss(BigDecimal salarioContribuicaoInss) {
        this.salarioContribuicaoInss = salarioContribuicaoInss;
    }

    public BigDecimal getBaseCalculoFgts() {
        return baseCalculoFgts;
    }

    public void setBaseCalculoFgts(BigDecimal baseCalculoFgts) {
        this.baseCalculoFgts = baseCalculoFgts;
    }

    public BigDecimal getFgtsDoMes() {
        return fgtsDoMes;
    }

    public void setFgtsDoMes(BigDecimal fgtsDoMes) {
        this.fgtsDoMes = fgtsDoMes;
    }

    public BigDecimal getBaseCalculoIrrf() {
        return baseCalculoIrrf;
    }

    public void setBaseCalculoIrrf(BigDecimal baseCalculoIrrf) {
        this.baseCalculoIrrf = baseCalculoIrrf;
    }

    public Date getDataHoraConsulta() {
        return dataHoraConsulta;
    }

    public void setDataHoraConsulta(Date dataHoraConsulta) {
        this.dataHoraConsulta = dataHoraConsulta;
    }

    public BigDecimal getFaixaIrrf() {
        return faixaIrrf;
    }

    public void setFaixaIrrf(BigDecimal faixaIrrf) {
        this.faixaIrrf = faixaIrrf;
    }

    /**
     * A fresh Gson on each call; both date adapters are registered for Date, one for each
     * direction, and the companies' logos go through EmpresaLicenciada's Bitmap adapter.
     */
    private static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        // A hierarchy adapter, so subclasses of Bitmap are handled too, not only the exact class.
        gsonBuilder.registerTypeHierarchyAdapter(Bitmap.class, new EmpresaLicenciada.BitmapTypeAdapter());
        return gsonBuilder.create();
    }

    //entidade para json
    public static String getJsonFromEntity(Contracheque obj) {
        // The explicit type makes Gson serialize by the declared Contracheque type instead of the
        // runtime class.
        Type objType = getEntityType();
        Gson gson = getGson();
        String json = gson.toJson(obj, objType);
        return json;
    }

    //json to Object
    public static Contracheque getObjectFromJson(String json) {
        Contracheque contracheque = getGson().fromJson(json, Contracheque.class);
        return contracheque;
    }

    //lista json para lista de entidades
    public static List<Contracheque> getListObjectFromJson(String jsonString) {
        Gson gson = getGson();
        Type objsType = getListType();
        // Because of the TypeToken, the elements are real Contracheque objects rather than generic
        // maps.
        List<Contracheque> obs = gson.fromJson(jsonString, objsType);
        return obs;
    }

    //lista entidades para lista json
    public static String getStringJsonFromList(List<Contracheque> objs) {
        Gson gson = getGson();
        Type objsType = getListType();
        String json = gson.toJson(objs, objsType);
        return json;
    }

    private static Type getEntityType() {
        // The anonymous TypeToken subclass keeps the generic type, which erasure would otherwise
        // lose; getListType relies on this for List<Contracheque>.
        Type objType = new TypeToken<Contracheque>() {}.getType();
        return objType;
    }
    private static Type getListType() {
        Type objsType = new TypeToken<List<Contracheque>>() {}.getType();
        return objsType;
    }

    private static class DateSerializer implements JsonSerializer<Date>{
        @Override
        public JsonElement serialize(Date t, Type type, JsonSerializationContext jsc) {
            return new JsonPrimitive(dateToJson(t));
        }
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A date that is not a JSON primitive, such as an object, makes getAsJsonPrimitive
            // throw IllegalStateException.
            return jsonToDate(json.getAsJsonPrimitive().getAsString());
        }
    }

    /**
     * Dates are shifted to the -03:00 zone and sent with that offset, e.g. 13:00Z becomes
     * 10:00-03:00.
     */
    private static String dateToJson(Date data){
        String result;
        DateTime dateAux;
        // A null date gives a null string instead of a formatted value.
        if(data == null){
            result = null;
        }else{
            //set de timezone -03:00
            dateAux = new DateTime(data, DateTimeZone.forID("-03:00"));
            //transforma de date pra string
            result = dateAux.toString();
        }
        // Joda's toString gives ISO-8601 with milliseconds, for example
        // "2019-05-10T10:00:00.000-03:00".
        return result;
    }

    /**
     * Parses ISO-8601 text with Joda; the offset in the text is honoured, so a "Z" suffix is read
     * as UTC and the -03:00 written on output gives back the same instant.
     */
    private static Date jsonToDate(String strDt){
        Date date;
        if(strDt == null){
            date = null;
        }else{
            // Malformed text makes Joda throw IllegalArgumentException. Text without an offset is
            // read in the device's default zone.
            DateTime dt = new DateTime(strDt);
            date = dt.toDate();
        }
        return date;
    }

    /**
     * Builds a client under BASE_URL_REST + prefix + "/contracheque/". With prefix "abc", the
     * "listar" path resolves to BASE_URL_REST + "abc/contracheque/listar". A new Retrofit instance
     * is made on every call.
     */
    public static ContrachequeInterface getRetrofit(String prefixoBaseUrl) {
        String baseUrl = Constants.BASE_URL_REST+prefixoBaseUrl+"/contracheque/";
        // It is given the same Gson, so slips sent through ContrachequeInterface carry dates in
        // the -03:00 format and replies are read with the same adapters.
        Retrofit retrofit = new GenericRetrofit(baseUrl, getGson()).getRetrofit();
        return retrofit.create(ContrachequeInterface.class);
    }
}
