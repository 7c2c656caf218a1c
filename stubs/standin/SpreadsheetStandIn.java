// Stand-in for the published string spreadsheet, https://docs.google.com/spreadsheet/pub?key=...&output=csv
// (stubs/hosts): served on 127.0.0.1:443 by StandIns.startHttps, answers the CSV of the sheet it holds.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class SpreadsheetStandIn implements HttpHandler {
    public static final String KEY = "YOUR_SPREADSHEET_KEY";
    // key, category, ko, en, jp, cn, tw; a row not yet translated ends in blank cells, a cell with a comma or a
    // quote is quoted
    public static final String CSV = "key,category,ko,en,jp,cn,tw\n"
            + "LEFT_MENU_FEED,menu,\ud53c\ub4dc,Feed,\u30d5\u30a3\u30fc\u30c9,\u52a8\u6001,\u52d5\u614b\n"
            + "LEFT_MENU_GAME,menu,\uac8c\uc784,Game,\u30b2\u30fc\u30e0,\u6e38\u620f,\u904a\u6232\n"
            + "DRAFT_NOTICE,notice,\uacf5\uc9c0,,,,\n"
            + "INVITE_MESSAGE,invite,\"\uacf5\uc720, \ucd08\ub300\",\"Invite friends & say \"\"hi\"\", it's free\",\u62db\u5f85,\u9080\u8bf7,\u9080\u8acb\n"
            + "SAVE_COMPLETE_TOAST,image,\uc800\uc7a5\ud588\uc2b5\ub2c8\ub2e4.,Saved.,\u4fdd\u5b58\u3057\u307e\u3057\u305f\u3002,\u5df2\u4fdd\u5b58\u3002,\u5df2\u5132\u5b58\u3002\n";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.contains("key=" + KEY) && query.contains("output=csv")) {
            // Always this fixed text for the key, unlike a published sheet, which serves its
            // current cells.
            StandIns.send(exchange, 200, "text/csv; charset=utf-8", CSV.getBytes("UTF-8"));
        } else {
            StandIns.send(exchange, 404, "text/plain", "no such spreadsheet".getBytes("UTF-8"));
        }
    }

    public static void main(String[] args) throws Exception {
        StandIns.startHttps();
        System.out.println("spreadsheet stand-in on https://docs.google.com/ (127.0.0.1:443)");
    }
}
