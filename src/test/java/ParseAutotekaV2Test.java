import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report check and ParseAutotekaV2's own main against the stand-in's report pages, and the
 * rules that the report check rests on.
 */
class ParseAutotekaV2Test {
    static final String REPORTS = "https://autoteka.ru/report/web/uuid/";

    @BeforeAll
    static void start() throws Exception {
        // startStandIn is guarded by a flag, so running this class together with ParseAvitoTest
        // starts the server once.
        ParseAvitoTest.startStandIn();
    }

    @AfterAll
    static void quit() {
        // Does nothing if a test, such as the main test, has already quit the driver and cleared
        // checkDriverState.
        ParseAvitoTest.quitDriver();
    }

    @Test
    void readsFullReportWithItsDialogs() throws Exception {
        // Besides returning the summary, start leaves the report's VIN in ParseAvito.VIN.
        String summary = ParseAutotekaV2.start(REPORTS + "00000000-0000-0000-0000-000000000000");
        assertEquals("Владельцев: 2.\nДТП: 1.\nРасчётов стоимости ремонта: 1 (работ: 3).\nОграничения: найден залог.\nНедостатки: Пробег не скручен.", summary);
        assertEquals("XTAGFK330JY000001", ParseAvito.VIN);
    }

    @Test
    void earlierReportGivesOnlyItsDate() throws Exception {
        // For an already-checked report only the date sentence comes back, with its trailing
        // space.
        assertEquals("Автомобиль ранее проверялся по VIN 12.03.2026. ", ParseAutotekaV2.start(REPORTS + "11111111-2222-3333-4444-555555555555"));
    }

    @Test
    void mainChecksFixedReportAndQuitsDriver() throws Exception {
        ParseAutotekaV2.main(new String[0]);
        assertTrue(ParseAutotekaV2.summary.contains("ДТП: 1."), ParseAutotekaV2.summary);
        // main quits the driver itself and resets the flag, so later tests have to set up a new
        // one.
        assertFalse(WebDriverManagement.checkDriverState);
    }

    @Test
    void countsEachPieceOnce() {
        // "ремонт" occurs three times across two divs, yet the count is 2: the div that holds it
        // twice counts once, and the "ТО" div not at all.
        assertEquals(2, ParseAutotekaV2.countOccurrencesAutoteka("<div>ремонт, ремонт</div><div>ремонт</div><div>ТО</div>", "ремонт"));
    }

    @Test
    void findsClassNamesOfEstimateAndAccident() throws Exception {
        List<List> keys = new ArrayList<>();
        HashMap<String, List<List>> request = new HashMap<>();
        request.put("getKeysParseAutotekaV2", keys);
        request.put("getKeys", keys);
        request.put("CheckUser", List.of(List.of("user@example.com", "secret", "test-pc", "cpu")));
        keys = ClientSE.start(request);

        Document estimate = Jsoup.parse("<div id=\"incidents\"><div class=\"estimate-title\">Расчёт стоимости ремонта</div>"
                + "<div class=\"works-head\">Работы</div><div class=\"work-line\">Бампер: замена</div></div>");
        // Both fields are reset to "00000" so the assertions see only what this call sets, not
        // values left from an earlier run.
        ParseAutotekaV2.className = "00000";
        ParseAutotekaV2.className2 = "00000";
        ParseAutotekaV2.findClassName(estimate.getElementsByAttributeValue("id", "incidents"), keys, estimate);
        assertEquals("works-head", ParseAutotekaV2.className);
        assertEquals("work-line", ParseAutotekaV2.className2);

        Document accident = Jsoup.parse("<div data-stub=\"dialog\"><div class=\"accident-title\">ДТП: столкновение</div>"
                + "<div class=\"accident-party\">Участник: легковой автомобиль</div></div>");
        ParseAutotekaV2.className = "00000";
        // className2 is not reset for the accident case, since only className is checked here.
        ParseAutotekaV2.findClassName(accident.getElementsByAttributeValue("data-stub", "dialog"), keys, accident);
        assertEquals("accident-party", ParseAutotekaV2.className);
    }
}
