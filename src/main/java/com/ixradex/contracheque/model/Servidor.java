/*
 * Holds a public servant's personal and job data together with a nested EmpresaLicenciada,
 * converts it to and from JSON, and builds its REST client. Each conversion creates a Gson through
 * getGson. That Gson routes Date fields through DateSerializer and DateDeserializer, which are
 * backed by dateToJson and jsonToDate, and routes Bitmap values through the company class's
 * BitmapTypeAdapter. The JSON helpers are instance methods, so a Servidor object is needed to call
 * them even though they work only on their arguments.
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
import com.ixradex.contracheque.interfaces.GenericRetrofit;
import com.ixradex.contracheque.interfaces.ServidorInterface;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;

public class Servidor implements Serializable{
    private String id;
    private String nome;
    /**
     * Both dates travel in JSON as ISO text with the -03:00 offset, through the adapters
     * registered in getGson.
     */
    private Date dataNascimento;
    private String matricula;
    private String cpf;
    private String pis;
    private Date dataAdmissao;
    private String lotacao;
    /**
     * The nested company object is converted with this class's Gson, which takes the logo through
     * EmpresaLicenciada's Bitmap adapter.
     */
    private EmpresaLicenciada empresaLicenciada;
    private String funcao;
    private String funcaoNivel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getPis() {
        return pis;
    }

    public void setPis(String pis) {
        this.pis = pis;
    }

    public Date getDataAdmissao() {
        return dataAdmissao;
    }

    public void setDataAdmissao(Date dataAdmissao) {
        this.dataAdmissao = dataAdmissao;
    }

    public String getLotacao() {
        return lotacao;
    }

    public void setLotacao(String lotacao) {
        this.lotacao = lotacao;
    }

    public EmpresaLicenciada getEmpresaLicenciada() {
        return empresaLicenciada;
    }

    public void setEmpresaLicenciada(EmpresaLicenciada empresaLicenciada) {
        this.empresaLicenciada = empresaLicenciada;
    }

    public String getFuncao() {
        return funcao;
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }

    public String getFuncaoNivel() {
        return funcaoNivel;
    }

    public void setFuncaoNivel(String funcaoNivel) {
        this.funcaoNivel = funcaoNivel;
    }

    @Override
    public String toString() {
        // The name is the display text, and it is null when unset.
        return nome;
    }

    private static Gson getGson() {
        GsonBuilder gsonb = new GsonBuilder();
        // The serializer and the deserializer are separate objects registered for the same type,
        // and together the two registrations cover writing and reading. They match java.util.Date
        // exactly, not its subclasses.
        gsonb.registerTypeAdapter(Date.class, new DateSerializer());
        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
        // This adapter is needed only for the logo inside the nested company, because Servidor
        // itself has no Bitmap field.
        gsonb.registerTypeHierarchyAdapter(Bitmap.class, new EmpresaLicenciada.BitmapTypeAdapter());

        return gsonb.create();
    }

    /**
     * The explicit Servidor type is used, and the entity argument need not be the object the
     * method is called on.
     */
    public String getJsonFromEntity(Servidor entity){
        Type entityType = getEntityType();
        Gson gson = getGson();
        String json = gson.toJson(entity, entityType);

        return json;
    }

    public Servidor getObjectFromJson(String json){
        Gson gson = getGson();
        // Servidor.class is enough here because the type has no generic parameters. Empty input
        // yields null.
        return gson.fromJson(json, Servidor.class);
    }

    public List<Servidor> getListObjectFromJson(String json) {
        Type listType = getListType();
        Gson gson = getGson();
        // The input must be a JSON array. Both dates and each nested company logo pass through the
        // registered adapters.
        List<Servidor> list = gson.fromJson(json, listType);

        return list;
    }

    public String getStringJsonFromList(List<Servidor> list) {
        Type listType = getListType();
        Gson gson = getGson();
        String json = gson.toJson(list, listType);

        return json;
    }

    private Type getEntityType(){
        Type entityType = new TypeToken<Servidor>() {}.getType();
        return entityType;
    }

    private Type getListType(){
        // The anonymous TypeToken subclass keeps the List element type at run time, so the
        // elements are built as Servidor objects.
        Type listType = new TypeToken<List<Servidor>>(){}.getType();
        return listType;
    }

    private static String dateToJson(Date data) {
        String jsonDate;

        // A null date gives null text rather than an ISO string.
        if (data == null)
            jsonDate = null;
        else{
            // This is a fixed offset rather than a region zone, so daylight-saving rules never
            // change it.
            DateTimeZone dtz = DateTimeZone.forID("-03:00");
            DateTime dt = new DateTime(data, dtz);
            // The text keeps the -03:00 wall-clock time and its offset. For example, 15:00 UTC is
            // written as 12:00-03:00.
            jsonDate = dt.toString();
        }

        return jsonDate;
    }

    /**
     * Null text gives a null date. Text that is not ISO-8601 makes Joda throw
     * IllegalArgumentException.
     */
    private static Date jsonToDate(String strDt){
        Date data;

        if (strDt == null)
            data = null;
        else{
            // An offset inside the text is honoured, so a value written by dateToJson reads back
            // as the instant it came from.
            DateTime dt = new DateTime(strDt);
            data = dt.toDate();
        }

        return data;
    }

    public static ServidorInterface getRetrofit(String prefixo){
        // For a prefix p the base is BASE_URL_REST + p + "/". The trailing slash is needed because
        // Retrofit rejects a base URL that does not end in one.
        String baseUrl = Constants.BASE_URL_REST + prefixo + "/";

        // GenericRetrofit receives the URL together with the Gson built here.
        Retrofit retrofit = new GenericRetrofit(baseUrl, getGson()).getRetrofit();
        return retrofit.create(ServidorInterface.class);
    }

    // Adaptadores Gson

    private static class DateSerializer implements JsonSerializer<Date>{

        @Override
        public JsonElement serialize(Date t, Type type, JsonSerializationContext jsc) {
            // Delegates to dateToJson, so the output is ISO text carrying the -03:00 offset.
            return new JsonPrimitive(dateToJson(t));
        }
    }

    private static class DateDeserializer implements JsonDeserializer<Date>{

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON object or array here makes getAsJsonPrimitive throw IllegalStateException
            // before any parsing.
            return jsonToDate(json.getAsJsonPrimitive().getAsString());
        }
    }

}
