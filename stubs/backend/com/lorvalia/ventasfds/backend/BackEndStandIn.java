/*
 * Stand-in for the company back-end (SOAP web service WebServiceFds.asmx + REST API api/planillacobranza/),
 * which can't be had here. It serves, on 127.0.0.1, the SOAP methods and REST paths the app calls, answering
 * from its own data file (backend-data.json, a fresh copy per start()) filtered by what each request names,
 * and does the work of the writes (password change, orders, collection sheets).
 */
package com.lorvalia.ventasfds.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackEndStandIn {
    private static final String NS = "http://sales.example/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_PATH = "/WebServiceFds.asmx";
    private static final String REST_PATH = "/api/planillacobranza/";
    private static final double PERCEPTION = 0.02;

    // method, table, then the fields that must equal the request's parameters of the same name
    private static final String[][] SOAP_READS = {
            {"getProd", "products", "lipeId", "typeDivision"},
            {"getCusto", "customers", "zoneId"},
            {"getOrder", "orders", "usId"},
            {"getOrderDetail", "ordersDetail", "usId"},
            {"getSyncOrder", "orders", "orId"},
            {"getDetailSyncOrder", "ordersDetail", "orId"},
            {"getDocuments", "documents", "zoneId"},
            {"getAvanceProveedor", "avanceProveedor", "zoneId"},
            {"getPedidosRepresentantes", "pedidosRepresentantes", "zoneId"},
            {"getPedidosRepresentantesDetalle", "pedidosRepresentantesDetalle", "PEDI_Id"}};
    // path, table, then the fields that must equal the path's parameters in order
    private static final String[][] REST_READS = {
            {"getAvancePorLinea", "avancePorLinea", "ZONA_Id"},
            {"getAvancePorLineaDetalle", "avancePorLineaDetalle", "ZONA_Id", "LineaId"},
            {"getDetalleCoberturaPorFecha", "detalleVentas", "ZonaId"},
            {"getSeguimientoPedido", "seguimientoPedido", "orId"},
            {"getDocumentosMorosidad", "documentosMorosidad", "ZonaId"},
            {"getDocumentoVenta", "documentosVenta", "DOVE_Id"},
            {"getDetalleDocumentoVenta", "documentosVentaDetalle", "DOVE_Id"},
            {"getPagos", "pagos", "USUA_Id"},
            {"getPlanillasCobranza", "planillas", "USUA_Id"},
            {"getDocumentos", "planillasDocumentos", "USUA_Id"},
            {"getComisionesVendedor", "comisiones", "ZonaId"},
            {"getEscalasComisiones", "escalas", "ZonaId"},
            {"getHistorialFacturas", "historialFacturas", "ZonaId", "PERS_IdCliente"}};

    private final HttpServer server;
    private final JsonObject data;

    private BackEndStandIn() throws IOException {
        try (InputStream in = BackEndStandIn.class.getResourceAsStream("/backend-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackEndStandIn start() throws IOException {
        BackEndStandIn backEnd = new BackEndStandIn();
        backEnd.server.start();
        return backEnd;
    }

    public String server() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://" + server() + REST_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        try {
            if (path.equals(SOAP_PATH) && post) soap(exchange);
            else if (path.startsWith(REST_PATH)) rest(exchange, path.substring(REST_PATH.length()).split("/"), post);
            else send(exchange, 404, "text/plain", "Not found");
        } catch (Exception ex) {
            if (path.equals(SOAP_PATH)) send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Server", ex.toString()));
            else send(exchange, 500, "text/plain", ex.toString());
        }
    }

    private void soap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = firstElement(body);
        String method = call.getLocalName();
        Map<String, String> p = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        JsonArray datos = action.equals(NS + method) ? soapAnswer(method, p) : null;
        if (datos == null) {
            send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Client", "Unknown method " + method));
            return;
        }
        JsonObject result = new JsonObject();
        result.add("Datos", datos);
        send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NS + "\"><"
                + method + "Result>" + escape(result.toString()) + "</" + method + "Result></" + method + "Response>"));
    }

    private JsonArray soapAnswer(String method, Map<String, String> p) {
        switch (method) {
            case "getUser":
                return withoutPassword(select("users", new String[]{"usUser", "password"}, p.get("user"), p.get("password")));
            case "setChangePassword":
                JsonArray users = select("users", new String[]{"usUser", "password"}, p.get("user"), p.get("oldPassword"));
                if (users.size() > 0) users.get(0).getAsJsonObject().addProperty("password", p.get("newPassword"));
                return withoutPassword(users);
            case "setOrder":
                return setOrder(parse(p.get("jsonHeader")), parse(p.get("jsonDetail")).getAsJsonArray("detailOrder"));
            case "getHistorialProducotoCliente":
                return history(p.get("PERS_IdCliente"), p.get("PROD_Id"));
        }
        for (String[] read : SOAP_READS) {
            if (!read[0].equals(method)) continue;
            String[] fields = Arrays.copyOfRange(read, 2, read.length);
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) values[i] = p.get(fields[i]);
            return select(read[1], fields, values);
        }
        return null;
    }

    private void rest(HttpExchange exchange, String[] parts, boolean post) throws IOException {
        if (post && parts.length == 1 && (parts[0].equals("postPlanilla") || parts[0].equals("postEmail"))) {
            JsonObject planilla = parse(read(exchange.getRequestBody()));
            send(exchange, 200, "application/json; charset=utf-8",
                    (parts[0].equals("postPlanilla") ? postPlanilla(planilla) : planilla).toString());
            return;
        }
        for (String[] read : REST_READS) {
            if (!post && read[0].equals(parts[0]) && parts.length == read.length - 1) {
                JsonArray rows = select(read[1], Arrays.copyOfRange(read, 2, read.length),
                        Arrays.copyOfRange(parts, 1, parts.length));
                send(exchange, 200, "application/json; charset=utf-8", rows.toString());
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found");
    }

    private JsonArray setOrder(JsonObject header, JsonArray lines) {
        JsonObject user = first(select("users", new String[]{"usUser"}, str(header, "orUser")));
        JsonObject customer = first(select("customers", new String[]{"cuId"}, str(header, "cuId")));
        JsonObject order = first(select("orders", new String[]{"orId"}, str(header, "orId")));
        JsonObject answer = new JsonObject();
        if (order != null && !str(order, "orStatus").equals("Pendiente")) {
            answer.add("orId", order.get("orId"));
            answer.addProperty("isError", 1);
            return single(answer);
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orId", nextId("orders", "orId"));
            data.getAsJsonArray("orders").add(order);
        }
        String orId = str(order, "orId");
        JsonArray detail = new JsonArray();
        for (JsonElement line : data.getAsJsonArray("ordersDetail"))
            if (!str(line.getAsJsonObject(), "orId").equals(orId)) detail.add(line);
        data.add("ordersDetail", detail);

        double price = 0, perception = 0;
        int ordId = nextId("ordersDetail", "ordId");
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = first(select("products", new String[]{"prId", "lipeId", "typeDivision"},
                    str(line, "prId"), str(user, "lipeId"), str(user, "typeDivision")));
            int request = line.get("ordRequest").getAsInt();
            int dressed = Math.min(request, product.get("prStock").getAsInt());
            double unit = Double.parseDouble(str(product, "prPrice"));
            double subTotal = unit * dressed;
            price += subTotal;
            if (product.get("prPerception").getAsInt() == 1) perception += subTotal * PERCEPTION;
            JsonObject row = new JsonObject();
            row.add("usId", user.get("usId"));
            row.add("orId", order.get("orId"));
            row.addProperty("ordId", ordId);
            row.add("orIdLocal", header.get("orIdLocal"));
            row.addProperty("ordIdLocal", ordId++);
            row.add("prId", product.get("prId"));
            row.addProperty("ordRequest", request);
            row.addProperty("ordDressed", dressed);
            row.addProperty("ordPriceUnit", money(unit));
            row.addProperty("ordSubTotal", money(subTotal));
            row.addProperty("ordIsBonus", "0");
            detail.add(row);
        }
        boolean finish = header.get("orFinish").getAsInt() == 1;
        String status = finish ? "Guardado" : "Pendiente";
        order.add("usId", user.get("usId"));
        order.add("orIdLocal", header.get("orIdLocal"));
        order.add("cuId", header.get("cuId"));
        order.add("orCondition", customer.get("cuCondition"));
        order.add("orDateStart", header.get("orDateStart"));
        order.addProperty("orDateEnd", finish ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) : "");
        order.addProperty("orStatus", status);
        order.addProperty("orPrice", money(price));
        order.addProperty("orPricePerception", money(perception));
        order.addProperty("orPriceC1", money(price + perception));
        order.add("orGlosa", header.get("orGlosa"));
        order.add("orUrgent", header.get("orUrgent"));
        order.add("orUser", header.get("orUser"));

        JsonObject step = new JsonObject();
        step.add("orId", order.get("orId"));
        step.addProperty("descripcion", finish ? "Pedido finalizado por el vendedor" : "Pedido enviado por el vendedor");
        step.addProperty("fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        step.addProperty("minutos", 0);
        step.add("usuarios", header.get("orUser"));
        step.addProperty("estado", status);
        data.getAsJsonArray("seguimientoPedido").add(step);

        answer.add("orId", order.get("orId"));
        answer.addProperty("isError", 0);
        return single(answer);
    }

    private JsonObject postPlanilla(JsonObject planilla) {
        JsonObject header = planilla.getAsJsonObject("cabecera");
        JsonObject old = first(select("planillas", new String[]{"PLCO_Id", "USUA_Id"},
                str(header, "PLCO_Id"), str(header, "USUA_Id")));
        int id = old != null ? old.get("PLCO_Id").getAsInt() : nextId("planillas", "PLCO_Id");
        for (String table : new String[]{"planillas", "pagos", "planillasDocumentos"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement row : data.getAsJsonArray(table))
                if (row.getAsJsonObject().get("PLCO_Id").getAsInt() != id) kept.add(row);
            data.add(table, kept);
        }
        double total = 0;
        Set<String> payments = new HashSet<>();
        for (JsonElement element : planilla.getAsJsonArray("detalle")) {
            JsonObject line = element.getAsJsonObject();
            line.addProperty("PLCO_Id", id);
            line.add("PLCO_FechaPlanilla", header.get("PLCO_FechaPlanilla"));
            { // every detail row lands: one invoice paid by two deposits is two rows, each with its own cobrado/percibido
                JsonObject document = parse(line.toString());
                document.add("USUA_Id", header.get("USUA_Id"));
                data.getAsJsonArray("planillasDocumentos").add(document);
            }
            if (payments.add(str(line, "PERS_IdCliente") + "/" + str(line, "TIPO_IdPago") + "/" + str(line, "TIPO_IdBanco")
                    + "/" + str(line, "PCDE_NumeroOperacion") + "/" + str(line, "PCDE_FechaPago") + "/" + str(line, "PCDE_ImporteDeposito"))) {
                JsonObject payment = new JsonObject();
                payment.add("USUA_Id", header.get("USUA_Id"));
                payment.addProperty("PLCO_Id", id);
                payment.add("cliente", line.get("PERS_IdCliente"));
                for (String key : new String[]{"TIPO_IdPago", "TIPO_IdBanco", "PCDE_NumeroOperacion", "PCDE_FechaPago"})
                    payment.add(key, line.get(key));
                payment.add("importe", line.get("PCDE_ImporteDeposito"));
                payment.add("PCDE_Observaciones", line.get("PCDE_Observaciones"));
                data.getAsJsonArray("pagos").add(payment);
                total += Double.parseDouble(str(line, "PCDE_ImporteDeposito"));
            }
        }
        header.addProperty("PLCO_Id", id);
        header.addProperty("Total", money(total));
        data.getAsJsonArray("planillas").add(header);
        return planilla;
    }

    // invoice lines of the customer's invoices for that product, with the invoice's date and number
    private JsonArray history(String customer, String product) {
        JsonArray rows = new JsonArray();
        for (JsonElement invoice : select("historialFacturas", new String[]{"PERS_IdCliente"}, customer)) {
            for (JsonElement line : select("documentosVentaDetalle", new String[]{"DOVE_Id", "prId"},
                    str(invoice.getAsJsonObject(), "DOVE_Id"), product)) {
                JsonObject row = parse(line.toString());
                row.add("DOVE_FechaEmision", invoice.getAsJsonObject().get("DOVE_FechaEmision"));
                row.add("DOVE_NumeroSunat", invoice.getAsJsonObject().get("Documento"));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray select(String table, String[] fields, String... values) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            boolean match = true;
            for (int i = 0; i < fields.length; i++)
                match &= String.valueOf(str(element.getAsJsonObject(), fields[i])).equals(values[i]);
            if (match) rows.add(element);
        }
        return rows;
    }

    private JsonArray withoutPassword(JsonArray users) {
        JsonArray rows = new JsonArray();
        for (JsonElement user : users) {
            JsonObject row = parse(user.toString());
            row.remove("password");
            rows.add(row);
        }
        return rows;
    }

    private int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : data.getAsJsonArray(table))
            max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() > 0 ? rows.get(0).getAsJsonObject() : null;
    }

    private static JsonArray single(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
