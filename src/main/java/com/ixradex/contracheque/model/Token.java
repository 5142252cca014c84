/*
 * Holds a token with its prefix, expiry date and a company URL prefix, converts it to and from
 * JSON, and builds the client for the root REST address. getGson creates a Gson whose Date
 * handling goes through DateSerializer and DateDeserializer, which call dateToJson and jsonToDate.
 * Token is not Serializable, and its Gson registers only the two Date adapters.
 */
package com.ixradex.contracheque.model;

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
import com.ixradex.contracheque.interfaces.LoginInterface;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;

public class Token {

    private String prefixo;
    private String token;
    /**
     * The expiry crosses JSON as ISO text with the -03:00 offset, through the adapters in getGson.
     */
    private Date dataExpiracao;
    private String prefixoBaseUrlEmpresa;

    public String getPrefixo() {
        return prefixo;
    }

    public void setPrefixo(String prefixo) {
        this.prefixo = prefixo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getDataExpiracao() {
        return dataExpiracao;
    }

    public void setDataExpiracao(Date dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public String getPrefixoBaseUrlEmpresa() {
        return prefixoBaseUrlEmpresa;
    }

    public void setPrefixoBaseUrlEmpresa(String prefixoBaseUrlEmpresa) {
        this.prefixoBaseUrlEmpresa = prefixoBaseUrlEmpresa;
    }

    @Override
    public String toString() {
        // Prefix and token are joined by one space, so prefix A and token b give "A b". A null
        // part appears as the text null.
        return this.prefixo + " " + this.token;
    }

    private static Gson getGson() {
        GsonBuilder gsonb = new GsonBuilder();
        // The serializer and the deserializer are registered separately for Date, and together
        // they cover both directions.
        gsonb.registerTypeAdapter(Date.class, new DateSerializer());
        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());

        return gsonb.create();
    }

    /**
     * This is an instance method, so a Token is needed to call it even though only the argument is
     * serialised.
     */
    public String getJsonFromEntity(Token entity){
        Type entityType = getEntityType();
        Gson gson = getGson();
        String json = gson.toJson(entity, entityType);

        return json;
    }

    public Token getObjectFromJson(String json){
        Gson gson = getGson();
        // Token.class suffices because the type has no generic parameters. Empty input gives null.
        return gson.fromJson(json, Token.class);
    }

    public List<Token> getListObjectFromJson(String json) {
        Type listType = getListType();
        Gson gson = getGson();
        // The input must be a JSON array of token objects, and each expiry string is read through
        // DateDeserializer.
        List<Token> list = gson.fromJson(json, listType);

        return list;
    }

    public String getStringJsonFromList(List<Token> list) {
        Type listType = getListType();
        Gson gson = getGson();
        String json = gson.toJson(list, listType);

        return json;
    }

    private Type getEntityType(){
        Type entityType = new TypeToken<Token>() {}.getType();
        return entityType;
    }

    private Type getListType(){
        // The anonymous TypeToken subclass keeps the element type at run time, so Gson builds
        // Token elements instead of maps.
        Type listType = new TypeToken<List<Token>>(){}.getType();
        return listType;
    }

    private static String dateToJson(Date data) {
        String jsonDate;

        if (data == null)
            jsonDate = null;
        else{
            // Because the offset is fixed, daylight saving never changes the written offset.
            DateTimeZone dtz = DateTimeZone.forID("-03:00");
            DateTime dt = new DateTime(data, dtz);
            // The wall-clock time at -03:00 is written with its offset. For example, 15:00 UTC is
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
            // Parsing honours the offset in the text, so a value written above reads back as the
            // same instant.
            DateTime dt = new DateTime(strDt);
            data = dt.toDate();
        }

        return data;
    }

    public static LoginInterface getRetrofit(){
        // No prefix is added, so the client is rooted at BASE_URL_REST itself. GenericRetrofit
        // receives the Gson carrying the Date adapters.
        Retrofit retrofit = new GenericRetrofit(Constants.BASE_URL_REST, getGson()).getRetrofit();
        return retrofit.create(LoginInterface.class);
    }

    // Adaptadores Gson

    private static class DateSerializer implements JsonSerializer<Date>{

        @Override
        public JsonElement serialize(Date t, Type type, JsonSerializationContext jsc) {
            return new JsonPrimitive(dateToJson(t));
        }
    }

    private static class DateDeserializer implements JsonDeserializer<Date>{

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON object or array makes getAsJsonPrimitive throw IllegalStateException.
            return jsonToDate(json.getAsJsonPrimitive().getAsString());
        }
    }
}
