// Stands in for the payment provider's card gateway that the card screens (com.op.android) post to,
// which can't be had here. Under /ncol/test/ and /ncol/prod/ it answers the form-encoded POSTs of
// OPProgressTask: orderdirect.asp (pay and/or store the card under an alias: an XML ncresponse),
// querydirect.asp (the answer for that PAYID again) and alias_gateway.asp (its page, one link back
// to the app's accept or exception address). A billing stand-in: it refuses every order (STATUS 2,
// NCERROR 30001001) unless a test calls accept(true); then it authorizes (STATUS 5) and names the
// alias after the card number's last four digits and the pay id. The rider API's charges to a stored
// card (paying an outstanding balance) are refused or accepted the same way.
package com.syrivel.server;

import com.syrivel.server.ReplacementServer.Call;
import com.syrivel.server.ReplacementServer.Route;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardGateway {

    private static volatile boolean accept;

    /** For tests only: true makes the gateway accept orders, false (as it starts) refuse them. */
    public static void accept(boolean value) {
        accept = value;
    }

    /** Whether the gateway now accepts: the rider API charges stored cards through it. */
    static boolean accepts() {
        return accept;
    }

    private final ReplacementServer server;
    /** Each answer given, by its PAYID. */
    private final Map<String, String> answers = new HashMap<String, String>();
    private int lastPayId;

    CardGateway(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        Route gateway = new Route() {
            public Object handle(Call call) throws UnsupportedEncodingException {
                Map<String, String> form = form(call);
                String service = call.rest.length > 0 ? call.rest[0] : "";
                if (service.equals("alias_gateway.asp"))
                    return page(form);
                if (service.equals("querydirect.asp") && answers.containsKey(form.get("PAYID")))
                    return answers.get(form.get("PAYID"));
                return order(form);
            }
        };
        server.route("POST", "/ncol/test/*", gateway);
        server.route("POST", "/ncol/prod/*", gateway);
    }

    private String order(Map<String, String> form) {
        String payId = String.valueOf(++lastPayId);
        Map<String, String> answer = new LinkedHashMap<String, String>();
        answer.put("orderID", form.get("ORDERID"));
        answer.put("PAYID", payId);
        answer.put("amount", form.get("AMOUNT"));
        answer.put("currency", form.get("CURRENCY"));
        if (!accept) {
            answer.put("STATUS", "2");
            answer.put("NCSTATUS", "3");
            answer.put("NCERROR", "30001001");
            answer.put("NCERRORPLUS", "Authorization refused");
        } else {
            String cardNo = form.get("CARDNO");
            String last4 = cardNo == null ? "" : cardNo.substring(Math.max(0, cardNo.length() - 4));
            String alias = form.get("ALIAS");
            if (alias == null && "BYPSP".equals(form.get("ALIASOPERATION")))
                alias = "CARD" + last4 + "-" + payId;
            answer.put("STATUS", "5");
            answer.put("NCSTATUS", "0");
            answer.put("NCERROR", "0");
            answer.put("ACCEPTANCE", "test" + payId);
            answer.put("ALIAS", alias);
            answer.put("BRAND", form.get("BRAND"));
            answer.put("CARDNO", cardNo == null ? null : "XXXXXXXXXXXX" + last4);
            answer.put("ED", form.get("ED"));
            answer.put("CN", form.get("CN"));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><ncresponse");
        for (Map.Entry<String, String> attribute : answer.entrySet())
            if (attribute.getValue() != null)
                xml.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue().replace("&", "&amp;")
                        .replace("<", "&lt;").replace("\"", "&quot;")).append('"');
        String text = xml.append("/>").toString();
        answers.put(payId, text);
        return text;
    }

    /** The alias gateway's page: a link back to the app, with a new alias when accepting. */
    private static String page(Map<String, String> form) throws UnsupportedEncodingException {
        String back = accept
                ? form.get("ACCEPTURL") + "?STATUS=0&ALIAS=" + URLEncoder.encode("WEB-" + form.get("ORDERID"), "ISO-8859-1")
                : form.get("EXCEPTIONURL") + "?STATUS=1";
        return "<html><body><a href=\"" + back + "\">OK</a></body></html>";
    }

    /** The POSTed form, decoded in the charset its Content-Type names (ISO-8859-1 when none). */
    private static Map<String, String> form(Call call) throws UnsupportedEncodingException {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "ISO-8859-1";
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return form;
    }
}
