/*
 * Holds a licensed company's id, CNPJ, corporate name and logo, converts it to and from JSON, and
 * builds its REST client. Each conversion and the client get a new Gson from getGson. That Gson
 * sends Bitmap values through BitmapTypeAdapter as Base64 PNG text, and Date values through
 * DateAdapter, which relies on dateToJson and jsonToDate. The static helpers take their Type from
 * getEntityType or getListType. Servidor reuses BitmapTypeAdapter for its nested company.
 */
package com.ixradex.contracheque.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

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
import com.ixradex.contracheque.interfaces.EmpresaLicenciadaInterface;
import com.ixradex.contracheque.interfaces.GenericRetrofit;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;

public class EmpresaLicenciada implements Serializable{

    private Integer id;
    private String cnpj;
    private String razaoSocial;
    /**
     * The logo is kept here as a decoded image, but in JSON it is a Base64 string of PNG bytes,
     * converted by BitmapTypeAdapter in both directions.
     */
    private Bitmap logomarca;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public Bitmap getLogomarca() {
        return logomarca;
    }

    public void setLogomarca(Bitmap logomarca) {
        this.logomarca = logomarca;
    }

    @Override
    public String toString() {
        // The corporate name alone is the display text, and it is null when no name was set.
        return this.razaoSocial;
    }

    private static Gson getGson() {
        // A new builder and Gson are made on each call. The hierarchy adapter also matches
        // subclasses of Bitmap, while the Date adapter matches java.util.Date exactly.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeHierarchyAdapter(Bitmap.class, new BitmapTypeAdapter());
        gsonb.registerTypeAdapter(Date.class, new DateAdapter());

        return gsonb.create();
    }

    public static String getJsonFromEntity(EmpresaLicenciada entity){
        Type entityType = getEntityType();
        Gson gson = EmpresaLicenciada.getGson();
        // The explicit entity type makes Gson write the fields declared on EmpresaLicenciada, with
        // the logo passing through BitmapTypeAdapter.
        String json = gson.toJson(entity, entityType);

        return json;
    }

    public static EmpresaLicenciada getObjectFromJson(String json){
        Type entityType = getEntityType();
        Gson gson = EmpresaLicenciada.getGson();
        // Gson returns null rather than an object when the input is empty or is the JSON literal
        // null.
        return gson.fromJson(json, entityType);
    }

    public static List<EmpresaLicenciada> getListObjectFromJson(String json) {
        Type listType = getListType();
        Gson gson = EmpresaLicenciada.getGson();
        // The input must be a JSON array of company objects, and each logo string in it is decoded
        // by BitmapTypeAdapter.
        List<EmpresaLicenciada> list = gson.fromJson(json, listType);

        return list;
    }

    public static String getStringJsonFromList(List<EmpresaLicenciada> list) {
        Type listType = getListType();
        Gson gson = EmpresaLicenciada.getGson();
        String json = gson.toJson(list, listType);

        return json;
    }

    private static Type getEntityType(){
        Type entityType = new TypeToken<EmpresaLicenciada>() {}.getType();
        return entityType;
    }

    private static Type getListType(){
        // The anonymous TypeToken subclass keeps the element type at run time, so Gson builds
        // EmpresaLicenciada elements instead of generic maps.
        Type listType = new TypeToken<List<EmpresaLicenciada>>(){}.getType();
        return listType;
    }

    private static String dateToJson(Date data) {
        String jsonDate;

        if (data == null)
            jsonDate = null;
        else{
            // This is a fixed offset, not a region zone, so no daylight-saving rule shifts it.
            DateTimeZone dtz = DateTimeZone.forID("-03:00");
            DateTime dt = new DateTime(data, dtz);
            // The instant is shown at -03:00 and the offset text is then swapped for Z. For
            // example, 15:00 UTC becomes 12:00:00.000-03:00 and is written as 12:00:00.000Z.
            jsonDate = dt.toString().replace("-03:00", "Z");
        }

        return jsonDate;
    }

    private static Date jsonToDate(String strDt){
        Date data;

        if (strDt == null)
            data = null;
        else{
            // Joda parses ISO-8601 text. An offset or Z in the text fixes the instant, and text
            // without one is read in the default time zone.
            DateTime dt = new DateTime(strDt);
            data = dt.toDate();
        }

        return data;
    }

    public static EmpresaLicenciadaInterface getRetrofit(String prefixoBaseUrl){
        // For a prefix p the base is BASE_URL_REST + p + "/empresalicenciada/". The trailing slash
        // matters because Retrofit requires a base URL that ends in one. The Gson is handed to
        // GenericRetrofit along with the URL.
        Retrofit retrofit = new GenericRetrofit(Constants.BASE_URL_REST + prefixoBaseUrl + "/empresalicenciada/", getGson()).getRetrofit();
        return retrofit.create(EmpresaLicenciadaInterface.class);
    }

    // Adaptadores Gson

    public static class BitmapTypeAdapter implements JsonSerializer<Bitmap>, JsonDeserializer<Bitmap> {

        @Override
        public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is compressed losslessly as PNG into memory, and PNG ignores the quality
            // value of 100.
            boolean compressed = src.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            if(compressed){
                // Base64.DEFAULT breaks the output into lines, and the same flag on decode accepts
                // them.
                return new JsonPrimitive(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            }

            // When compression fails, null is returned and Gson writes a JSON null for the logo.
            return null;
        }

        @Override
        public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsString needs a primitive value and fails on an object or array.
            byte[] decodeBytes = Base64.decode(json.getAsString(),Base64.DEFAULT);
            // decodeByteArray gives null when the bytes are not a readable image, so the logo then
            // ends up null.
            return BitmapFactory.decodeByteArray(decodeBytes,0,decodeBytes.length);
        }
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>{

        @Override
        public JsonElement serialize(Date t, Type type, JsonSerializationContext jsc) {
            return new JsonPrimitive(dateToJson(t));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Only a JSON primitive is accepted, and its text is passed to jsonToDate.
            return jsonToDate(json.getAsJsonPrimitive().getAsString());
        }
    }

}
