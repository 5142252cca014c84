/*
 * Provides static text helpers: name capitalisation, accent and punctuation stripping, and reading
 * a stream into a string. It also converts pay periods between the numeric form yyyyMM, the form
 * MM/yyyy and the written form MONTH/yyyy. In the period helpers, month 13 stands for the
 * thirteenth salary and gets special handling. The conversions chain together:
 * convertCompetenciaParaExtenso calls getCompetencia and then getMesExtenso, and
 * convertCompetenciaParaNumerico calls getNumeroMes. getAppVersion supplies the version string
 * sent with access logs.
 */
package com.ixradex.contracheque.util;

import android.content.Context;

import com.ixradex.contracheque.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Utils {

    /**
     * Lower-cases the text, then capitalises each word except the listed Portuguese connectors and
     * single letters. Example: "MARIA DA SILVA E SOUZA" becomes "Maria da Silva e Souza". Null or
     * empty input gives "".
     */
    public static String getCapitular(String string) {
        String stringModificada = "";
        if(string!=null&&string.length()>0) {
            // Splitting on a single space yields empty tokens for repeated spaces; they match no
            // branch and are dropped, so runs of spaces collapse to one.
            String[] quebraEspacos = string.toLowerCase().split(" ");
            for (String s : quebraEspacos) {
                // Two- and three-letter words are checked against the connector list first. This
                // means the following length > 2 branch only ever receives words of four or more
                // letters.
                if (s.length() == 2 || s.length() == 3) {
                    if(s.equals("da")||s.equals("de")||s.equals("do")||s.equals("dos")||s.equals("das")||s.equals("os")||s.equals("as")){
                        stringModificada += s + " ";
                    }else {
                        stringModificada += String.valueOf(s.charAt(0)).toUpperCase() + s.substring(1, s.length()) + " ";
                    }
                } else if (s.length() > 2) {
                    stringModificada += String.valueOf(s.charAt(0)).toUpperCase() + s.substring(1, s.length()) + " ";
                } else if (s.length() == 1) {
                    stringModificada +=  String.valueOf(s.charAt(0)) + " ";
                }
            }
        }
        return stringModificada.trim();
    }

    /**
     * Replaces accented Latin vowels and ç with their plain letters, keeping case, for example
     * "Conceição" becomes "Conceicao". Null or blank input is returned unchanged.
     */
    public static String removeAcentuacao(String string){
        if (string != null){
            if (!string.trim().isEmpty()){
                string = string.replaceAll("[ÁÀÂÃÄ]", "A");
                string = string.replaceAll("[ÉÈÊË]", "E");
                string = string.replaceAll("[ÍÌÎÏ]", "I");
                string = string.replaceAll("[ÓÒÔÕÖ]", "O");
                string = string.replaceAll("[ÚÙÛÜ]", "U");
                string = string.replaceAll("[Ç]", "C");
                string = string.replaceAll("[áàâãä]", "a");
                string = string.replaceAll("[éèêë]", "e");
                string = string.replaceAll("[íìîï]", "i");
                string = string.replaceAll("[óòôõö]", "o");
                string = string.replaceAll("[úùûü]", "u");
                string = string.replaceAll("[ç]", "c");
            }
        }
        return string;
    }

    /**
     * Strips a surrounding single quote, then removes every . - ; , ' _ ( ) \ / and : anywhere in
     * the text, and trims. Example: "123.456.789-00" becomes "12345678900".
     */
    public static String removeSpecialChars(String s){
        return removeAspasSimples(s).replaceAll("\\.", "").replaceAll("\\-", "").
                replaceAll("\\;", "").replaceAll("\\,", "").replaceAll("\\'", "").
                replaceAll("\\_", "").replaceAll("\\(", "").replaceAll("\\)", "").
                replaceAll("\\\\", "").replaceAll("\\/", "").replaceAll("\\:", "").trim();
    }

    public static String removeAspasSimples(String palavra){
        // String concatenation turns a null argument into the text "null", so this method never
        // returns null.
        String palavra1 = ""+palavra;
        if(!palavra1.trim().isEmpty()){
            palavra1 = palavra1.trim();
            // A lone "'" is only stripped from its start, which leaves "".
            if(palavra1.length()>1&&palavra1.startsWith("'")&&palavra1.endsWith("'")){
                palavra1 = palavra1.substring(1, palavra1.length()-1);
            }else if(palavra1.startsWith("'")){
                palavra1 = palavra1.substring(1, palavra1.length());
            }else if(palavra1.endsWith("'")){
                palavra1 = palavra1.substring(0, palavra1.length()-1);
            }
        }
        return palavra1;
    }

    /**
     * Converte um Inpust Stream em uma String.
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static String readInputStream(InputStream inputStream) throws IOException {
        // Lines are decoded as UTF-8 and rejoined with "\n", so "\r\n" endings come back as "\n".
        // The trailing newline added after the last line is then dropped.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        while ((tmp = reader.readLine()) != null)
            sb.append(tmp).append("\n");
        //trim last occurance of \n
        if(sb.length()>0&&sb.charAt(sb.length()-1)=='\n'){
            sb.setLength(sb.length()-1);
        }
        // Closing the BufferedReader also closes the wrapped input stream. If readLine throws,
        // this line is skipped and the stream stays open.
        reader.close();
        return sb.toString();
    }

    /**
     * Obtem o número do mês informado a partir do mês extenso
     * @return Inteiro referente ao número do mês
     */
    public static Integer getNumeroMes(String mes){
        // Only the first three letters are compared, after upper-casing, so "março", "MAR" and
        // "Marco" all give 3. Anything unmatched, or shorter than three characters, gives null.
        if(mes!=null&&mes.trim().length()>=3){
            String s = mes.toUpperCase();
            if(s.startsWith("JAN"))
                return 1;
            if(s.startsWith("FEV"))
                return 2;
            if(s.startsWith("MAR"))
                return 3;
            if(s.startsWith("ABR"))
                return 4;
            if(s.startsWith("MAI"))
                return 5;
            if(s.startsWith("JUN"))
                return 6;
            if(s.startsWith("JUL"))
                return 7;
            if(s.startsWith("AGO"))
                return 8;
            if(s.startsWith("SET"))
                return 9;
            if(s.startsWith("OUT"))
                return 10;
            if(s.startsWith("NOV"))
                return 11;
            if(s.startsWith("DEZ"))
                return 12;
            // A value starting with "13" maps to month 13, the thirteenth salary.
            if(s.startsWith("13"))
                return 13;
        }
        return null;
    }

    /**
     * Retorna o mês em sua forma extensa, conforme o número informado.
     * @param mes
     * @return
     */
    public static String getMesExtenso(int mes){
        // Maps 1 to 12 to the Portuguese month names and 13 to "13". Any other number returns
        // null.
        if(mes>0&&mes<=13) {
            if(mes==1)
                return "JANEIRO";
            if(mes==2)
                return "FEVEREIRO";
            if(mes==3)
                return "MARÇO";
            if(mes==4)
                return "ABRIL";
            if(mes==5)
                return "MAIO";
            if(mes==6)
                return "JUNHO";
            if(mes==7)
                return "JULHO";
            if(mes==8)
                return "AGOSTO";
            if(mes==9)
                return "SETEMBRO";
            if(mes==10)
                return "OUTUBRO";
            if(mes==11)
                return "NOVEMBRO";
            if(mes==12)
                return "DEZEMBRO";
            if(mes==13)
                return "13";
        }
        return null;
    }

    /**
     * Converte uma string formatada para yyyyMM em uma string no formato
     * MM/yyyy.
     * @param competencia
     * @return
     */
    public static String getCompetencia(String competencia){
        // Input that is null or not exactly six characters long is returned as is, for example
        // "2018" stays "2018".
        if(competencia!=null&&competencia.length()==6) {
            // Month 13 is the thirteenth salary, which no calendar month parses: "201813" ->
            // "13/2018".
            if(competencia.endsWith("13"))
                return "13/" + competencia.substring(0, 4);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            try {
                // "201802" parses and is reformatted as "02/2018". On a ParseException the input
                // string is returned unchanged.
                Date dataCompetencia = sdf.parse(competencia);
                sdf = new SimpleDateFormat("MM/yyyy");
                competencia = sdf.format(dataCompetencia);
            } catch (ParseException e) {

            }
        }
        return competencia;
    }

    /**
     * Converte uma competencia do formato 'FEVEREIRO/2018' para '201802' por exemplo
     * @param competencia
     * @return
     */
    public static String convertCompetenciaParaNumerico(String competencia) {
        // Example: "FEVEREIRO/18" splits into "FEVEREIRO" and "18". getNumeroMes gives 2, padded
        // to "02", and the year is padded to "2018", giving "201802".
        if(competencia!=null&&competencia.trim().length()>4){
            String[] quebra = competencia.split("/");
            if(quebra.length==2) {
                Integer numeroMes = getNumeroMes(quebra[0].trim());
                String mes = numeroMes != null ? StringUtils.leftPad(String.valueOf(numeroMes), 2, "0") : null;
                // leftPad with "20" turns a two-digit year such as "18" into "2018" and leaves a
                // four-digit year unchanged. A longer year stays over four characters and fails
                // the next check, so the method returns null.
                String ano = StringUtils.leftPad(quebra[1].trim(), 4, "20");
                if (mes != null && ano.length() == 4) {
                    return ano + mes;
                }
            }
        }
        return null;
    }

    /**
     * Converte uma competencia do formato '201802' para 'FEVEREIRO/2018' por exemplo
     * @param competencia
     * @return
     */
    public static String convertCompetenciaParaExtenso(String competencia) {
        // Example: "201802" becomes "02/2018" through getCompetencia. Integer.valueOf("02") is 2,
        // which maps to "FEVEREIRO", giving "FEVEREIRO/2018".
        if(competencia!=null&&competencia.trim().length()==6){
            String[] quebra = getCompetencia(competencia).split("/");
            // For "201813" this yields "13/2018", the thirteenth salary. Non-numeric input throws
            // when split or parsed.
            String mes = Utils.getMesExtenso(Integer.valueOf(quebra[0]));
            String ano = quebra[1];
            if (mes != null && ano != null) {
                return mes + "/" + ano;
            }
        }
        return null;
    }

    /**
     * Reads the version from the app_version string resource; CcoFirebaseInstanceIDService sends
     * it with each access log.
     */
    public static String getAppVersion(Context context) {
        return context.getResources().getString(R.string.app_version);
    }
}
