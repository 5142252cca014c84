/*
 * Holds an entry with a code, description, reference and two BigDecimal amounts, and converts it
 * to and from JSON. The conversion code is instance-based. getGson builds a Gson on each call and
 * creates the inner DateSerializer and DateDeserializer, which need the enclosing Verba to reach
 * dateToJson and jsonToDate. Unlike the other models alongside it, Verba builds no REST client.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Verba implements Serializable{

    private String codigo;
    private String descricao;
    private String referencia;
    /**
     * The amounts are BigDecimal, so Gson reads JSON numbers from their text without binary
     * rounding; for example, 0.1 stays exactly 0.1.
     */
    private BigDecimal valorVantagem;
    private BigDecimal valorDesconto;

    /**
     * Gson uses a no-argument constructor when one exists, and every field then starts null until
     * JSON or a setter fills it.
     */
    public Verba() {
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public BigDecimal getValorVantagem() {
        return valorVantagem;
    }

    public void setValorVantagem(BigDecimal valorVantagem) {
        this.valorVantagem = valorVantagem;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    /**
     * This method is not static because the inner adapters are created with this object as their
     * enclosing instance.
     */
    private Gson getGson() {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Date.class, new DateSerializer());
        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());

        return gsonb.create();
    }

    public String getJsonFromEntity(Verba entity){
        Type entityType = getEntityType();
        Gson gson = getGson();
        // The explicit Verba type is used, and the entity argument need not be the object the
        // method is called on.
        String json = gson.toJson(entity, entityType);

        return json;
    }

    public Verba getObjectFromJson(String json){
        Gson gson = getGson();
        // Verba.class is enough because the type has no generic parameters. Empty input yields
        // null.
        return gson.fromJson(json, Verba.class);
    }

    public List<Verba> getListObjectFromJson(String json) {
        Type listType = getListType();
        Gson gson = getGson();
        List<Verba> list = gson.fromJson(json, listType);

        return list;
    }

    public String getStringJsonFromList(List<Verba> list) {
        Type listType = getListType();
        Gson gson = getGson();
        String json = gson.toJson(list, listType);

        return json;
    }

    private Type getEntityType(){
        Type entityType = new TypeToken<Verba>() {}.getType();
        return entityType;
    }

    private Type getListType(){
        // The anonymous TypeToken subclass keeps the element type at run time, so the elements are
        // built as Verba objects.
        Type listType = new TypeToken<List<Verba>>(){}.getType();
        return listType;
    }


    private String dateToJson(Date data) {
        String jsonDate;

        if (data == null)
            jsonDate = null;
        else{
            // A fixed offset, so no daylight-saving rule shifts the time.
            DateTimeZone dtz = DateTimeZone.forID("-03:00");
            DateTime dt = new DateTime(data, dtz);
            // The offset text is swapped for Z after formatting. For example, 15:00 UTC becomes
            // 12:00:00.000-03:00 and is written as 12:00:00.000Z.
            jsonDate = dt.toString().replace("-03:00", "Z");
        }

        return jsonDate;
    }

    private Date jsonToDate(String strDt){
        Date data;

        if (strDt == null)
            data = null;
        else{
            // Joda reads the offset or Z in the text. Text without one is taken in the default
            // zone, and text that is not ISO-8601 throws IllegalArgumentException.
            DateTime dt = new DateTime(strDt);
            data = dt.toDate();
        }

        return data;
    }

    // Adaptadores Gson

    private class DateSerializer implements JsonSerializer<Date>{

        @Override
        public JsonElement serialize(Date t, Type type, JsonSerializationContext jsc) {
            // Runs dateToJson on the enclosing Verba, so the output ends in Z as built there.
            return new JsonPrimitive(dateToJson(t));
        }
    }

    private class DateDeserializer implements JsonDeserializer<Date>{

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON object or array makes getAsJsonPrimitive throw IllegalStateException.
            return jsonToDate(json.getAsJsonPrimitive().getAsString());
        }
    }

}
