/*
 * Drives a browser through an online vehicle history report, collects parts of the page, sends
 * them to a server and returns a text summary. start first asks ClientSE for a table of locator
 * keys. It then loads the report with up to four attempts, checks for a blocked account, reads
 * elements with both Jsoup and Selenium, validates that the required blocks exist, clicks through
 * incident buttons to open repair and accident windows, and posts everything as one positional
 * list. Most selectors come from that key table by index, so the server's key order and this code
 * must match. Static fields hold the summary and two class names that findClassName fills; start
 * resets them on entry, and main runs one check and then quits the driver.
 */
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ParseAutotekaV2 {

    /**
     * Text built up during start and returned trimmed at the end; messages from the repair loop
     * are appended to it before the server's answer.
     */
    static String summary = "";
    /**
     * The sentinel "00000" means the class name has not been found yet; findClassName only
     * searches while it still holds this value.
     */
    static String className = "00000";
    /**
     * Second class name with the same sentinel rule, filled only in findClassName's
     * repair-calculation branch.
     */
    static String className2 = "00000";

    /**
     * Returns the trimmed summary on success, or an early status or error text. Throws when the
     * key or data request fails, when a Selenium findElement finds nothing, or when the first
     * check text or the problems text is empty. An empty link reloads the current
     * AppGUI.linkReport and tags the run as "notFromAds".
     */
    public static String start(String link) throws Exception {

        List<String> listOfStringsUserData = new ArrayList<>();
        listOfStringsUserData.add("user@example.com");
        listOfStringsUserData.add("PASSWORD_PLACEHOLDER");
        listOfStringsUserData.add("workstation.example");
        listOfStringsUserData.add("CPU_ID_PLACEHOLDER");

        // The Chrome profile location is built from the LOCALAPPDATA environment variable. Each
        // call also appends another copy of the user data list to AppGUI.listListUserData, which
        // is sent under "CheckUser" in both requests.
        AppGUI.pathGoogleProfile = System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\SECopiedUserData";
        AppGUI.profileName = "Default";
        AppGUI.listListUserData.add(listOfStringsUserData);

        //Счетчики
        String whereFrom = "";
        // Reset on every call because these fields are static and would otherwise carry text and
        // class names over from the previous run.
        summary = "";
        className = "00000";
        className2 = "00000";

        // Counts failed page loads. With maxTriesWeb at 4, the loop gives up on the fourth failure
        // after sleeping 3 seconds each time, about 12 seconds of pauses in all.
        int countWeb = 0;
        int maxTriesWeb = 4;

        //Проверка, основная это или дополнительная проверка
        if (link.isEmpty()) {
            // whereFrom is sent to the server at the end; it stays empty when a link is given.
            whereFrom = "notFromAds";
        } else {
            AppGUI.linkReport = link;
        }

        //если нет драйвера - создание нового драйвера
        if (!WebDriverManagement.checkDriverState) {
            WebDriverManagement.setupDriver();
        }

        // The same empty list is stored under two request names. ClientSE.start's reply then
        // replaces it with the key table, a list of string lists read by index throughout this
        // method.
        List<List> listClientServerKeys = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseAutotekaV2", listClientServerKeys);

        try {
            mapStringListForServerKeys.put("getKeys", listClientServerKeys);
            //проверка пользователя
            mapStringListForServerKeys.put("CheckUser",AppGUI.listListUserData);
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);

        } catch (Exception ex) {
            // Any failure of the key request becomes a plain Exception with no message, ending
            // start before any page is loaded.
            throw new Exception();
        }

        // get(0) assumes a non-empty reply. A reply of exactly one list holding one string is
        // handed to ClientSE.checkServerAnswer; any other shape is used directly as the key table.
        List<String> keysFirst = listClientServerKeys.get(0);
        if (listClientServerKeys.size() == 1 && keysFirst.size() == 1) {
            ClientSE.checkServerAnswer(keysFirst);
        }

        Document firstDocument;
        while (true) {    //Начало цикла

            try {   //попытка зайти на сайт
                // Any exception from get, such as a page-load timeout, counts as one failed
                // attempt; the loop only repeats through the continue below, and every other path
                // returns or breaks.
                WebDriverManagement.webDriver.get(AppGUI.linkReport);
            } catch (Exception ex) {
                System.out.println("Время ожидания загрузки страницы Autoteka истекло. Выполняется повторная попытка");

                Thread.sleep(3000);
                countWeb++;
                if (countWeb == maxTriesWeb) {
                    System.out.println("Превышено количество попыток. Проверьте ссылку и скорость соединения интернета.");

                    summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                    return summary;
                }
                continue;
            }

            //проверка на загрузку страницы и возможность парсить. Ожидание 10 секунд.
            try {
                List<List> finalListClientServerKeys = listClientServerKeys;
                // The lambda cannot capture listClientServerKeys, which is reassigned above and so
                // not effectively final, hence this final copy. The wait ends after 10 seconds if
                // no element has the id from key 12.
                new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                        .until(driver -> driver.findElement(By.id((String) finalListClientServerKeys.get(12).get(0))));
            } catch (Exception ops) {
                // Unlike a load failure, a missing marker element after 10 seconds is not retried;
                // the run ends with the timeout summary.
                System.out.println("Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена №2.");
                summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                return summary;
            }
            //конец проверка на загрузку страницы и возможность парсить

            firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
            //проверка на бан аккаунта
            Elements checkLoginBanElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0), (String) listClientServerKeys.get(0).get(1));
            // String.valueOf on Jsoup Elements yields the outer HTML of all matches joined
            // together, or an empty string when nothing matched, so the ban test is a plain
            // substring search for key 1.
            String checkLoginBan = String.valueOf(checkLoginBanElements);
            if (checkLoginBan.contains((String) listClientServerKeys.get(1).get(0))) {
                System.out.println("Доступ заблокирован, перепроверить отчет Автотеки.");
                summary = "Доступ к отчету Autoteka заблокирован, попробуйте ещё раз.";
                // The returned text differs from the one stored in summary, and callers receive
                // the returned one.
                return "Доступ заблокирован, перепроверить отчет Autoteka.";
            }
            //конец проверка на бан аккаунта
            break;
        }   //конец цикла

        //сбор исходного кода с взаимодействием
        Elements incidentEventsGroupsElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
        Elements eventsOthersHistoryElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
        Elements VINElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
        WebElement yearWebElement = WebDriverManagement.webDriver.findElement(By.tagName((String) listClientServerKeys.get(5).get(1)));
        WebElement firstCheckReportWebElement = WebDriverManagement.webDriver.findElement(By.cssSelector((String) listClientServerKeys.get(6).get(1)));
        Elements secondCheckReportElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(7).get(0), (String) listClientServerKeys.get(7).get(1));
        WebElement problemsSumWebElement = WebDriverManagement.webDriver.findElement(By.cssSelector((String) listClientServerKeys.get(8).get(1)));
        Elements diagnosticCarpriceElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(9).get(0), (String) listClientServerKeys.get(9).get(1));
        Elements registrationRestrictionsElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(10).get(0), (String) listClientServerKeys.get(10).get(1));
        Elements insurancePaymentsElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(11).get(0), (String) listClientServerKeys.get(11).get(1));
        Elements commonInfoAvitoElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(32).get(0), (String) listClientServerKeys.get(32).get(1));
        Elements mileageChartElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(42).get(0), (String) listClientServerKeys.get(42).get(1));

        List<WebElement> reportContainsList = WebDriverManagement.webDriver.findElements(By.className((String) listClientServerKeys.get(14).get(0)));
        List<WebElement> historyOwners = WebDriverManagement.webDriver.findElements(By.id((String) listClientServerKeys.get(34).get(0)));

        // Converted to plain string lists, because the payload sent at the end is built only from
        // lists.
        List<String> historyOwnersListString = ClientSE.webElementsToListString(historyOwners);
        List<String> reportContainsListString = ClientSE.webElementsToListString(reportContainsList);
        List<String> eventsOthersHistoryElementsList = ClientSE.elementsToList(eventsOthersHistoryElements);
        List<String> VINElementsList = ClientSE.elementsToList(VINElements);
        List<String> yearElementsList = new ArrayList<>();
        yearElementsList.add(yearWebElement.getText());
        List<String> firstCheckReportElementList = new ArrayList<>();
        firstCheckReportElementList.add(firstCheckReportWebElement.getText());
        List<String> secondCheckReportElementList = ClientSE.elementsToList(secondCheckReportElement);
        List<String> problemsSumElementList = new ArrayList<>();
        problemsSumElementList.add(problemsSumWebElement.getText());
        List<String> diagnosticCarpriceElementList = ClientSE.elementsToList(diagnosticCarpriceElement);
        List<String> registrationRestrictionsElementList = ClientSE.elementsToList(registrationRestrictionsElement);
        List<String> insurancePaymentsElementList = ClientSE.elementsToList(insurancePaymentsElement);
        List<String> commonInfoAvitoElementList = ClientSE.elementsToList(commonInfoAvitoElement);
        List<String> mileageChartElementList = ClientSE.elementsToList(mileageChartElement);
        // These string forms serve only the presence checks below and, for eventsOthersHistory,
        // the occurrence count; an empty selection gives an empty string.
        String eventsOthersHistory = String.valueOf(eventsOthersHistoryElements);
        String firstCheckReport = firstCheckReportWebElement.getText();
        String secondCheckReport = String.valueOf(secondCheckReportElement);
        String problemsSum = problemsSumWebElement.getText();
        String diagnosticCarprice = String.valueOf(diagnosticCarpriceElement);
        String registrationRestrictions = String.valueOf(registrationRestrictionsElement);
        String insurancePayments = String.valueOf(insurancePaymentsElement);
        String checkRepairCalculations = String.valueOf(incidentEventsGroupsElements);
        String dateReport;

        // When the second check block contains key 16, start returns here with just the date text,
        // skipping validation, the repair windows and the server report.
        if (secondCheckReport.contains((String) listClientServerKeys.get(16).get(0))) {
            try {
                int indexReportCheck0 = secondCheckReport.indexOf((String) listClientServerKeys.get(17).get(0));
                int indexReportCheck1 = secondCheckReport.indexOf((String) listClientServerKeys.get(17).get(1));
                if (indexReportCheck0 == -1 || indexReportCheck1 == -1) {
                    throw new Exception();
                }
                // The date starts 18 characters after the key 17 start marker and ends at the end
                // marker: markers at 100 and 130 give characters 118 to 129. A start past the end
                // makes substring throw, which lands in the catch.
                dateReport = "Автомобиль ранее проверялся по VIN " + secondCheckReport.substring(indexReportCheck0 + 18, indexReportCheck1) + ". ";
            } catch (Exception ex) {
                dateReport = "Дата создания отчета не найдена. ";
                System.out.println("Дата создания отчета не найдена.");
            }
            return dateReport;
        } else {
            // Order matters. An empty first check throws, the other failures return a message, and
            // only the problems check shows a dialog before throwing.
            if (firstCheckReport.isEmpty()) {
                System.out.println("Неизвестная ошибка, проверка Автотеки не выполнена.");
                throw new Exception();
            } else if (checkRepairCalculations.isEmpty()) {
                System.out.println("Критическая ошибка. Не найдены оценки кузовных ремонтов");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (eventsOthersHistory.isEmpty()) {
                System.out.println("Критическая ошибка. Не найдены записи об эксплуатации");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (!VINElements.isEmpty() && !commonInfoAvitoElement.isEmpty() || !yearWebElement.getText().isEmpty() && !commonInfoAvitoElement.isEmpty()) {
                System.out.println("Критическая ошибка. Найдены оба элемента, а должен быть найден только один из них.");
                summary = "Критическая ошибка. Неверно загружен элемент страницы Autoteka.";
                return summary;
            } else if (VINElements.isEmpty() && commonInfoAvitoElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден VIN-номер");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (yearWebElement.getText().isEmpty() && commonInfoAvitoElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден год выпуска");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (diagnosticCarpriceElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден блок с данных сторонних автосервисов");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (registrationRestrictionsElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден блок с проверкой ограничений");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return summary;
            } else if (problemsSum.isEmpty()) {
                System.out.println("Графа \"Недостатки\" не проверена (скручен пробег, залог, ограничения). ");
                // Shows the message over AppGUI.dialog, then disposes that dialog before throwing.
                JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найден элемент страницы Autoteka.");
                AppGUI.dialog.dispose();
               throw new Exception();
            }
        }

                                     //начинаем считать записи об экспуатациях
                int occurrencesRepairCal = countOccurrencesAutoteka(eventsOthersHistory, (String) listClientServerKeys.get(18).get(0));

                //начинаем открывать оценки кузовных ремонтов
                List<List> listListRepairCalButton = new ArrayList<>();
                try {
                    // Incident buttons come from the CSS selector at index 1 of key 34, whose
                    // index 0 is used above as an element id.
                    List<WebElement> buttons = WebDriverManagement.webDriver.findElements(By.cssSelector((String) listClientServerKeys.get(34).get(1)));

                    // Both the case of records with no buttons and the case of no buttons at all
                    // jump to the catch; the second also appends its own line to summary first.
                    if (buttons.isEmpty() && occurrencesRepairCal > 0) {
                        System.out.println("Оценки кузовных ремонтов не проверены. Скорее всего кнопка сломана");
                        throw new Exception();
                    }
                    if (buttons.isEmpty()) {
                        System.out.println("Отсутствуют записи об оценках кузовных ремонтов, ДТП и о старых объявлениях");
                        summary += "Отсутствуют записи об оценках кузовных ремонтов и ДТП.\n\n";
                        throw new Exception();
                    }

                    // Counts only buttons actually clicked, since skipped buttons leave it
                    // unchanged. It must match the numbered accident-details marker in the events
                    // block: the first clicked button is checked against "-0", the next against
                    // "-1".
                    int buttonNumberInteger = 0;

                    for (WebElement openButton : buttons) {

                        if (openButton.getText().equals((String) listClientServerKeys.get(21).get(1))) { //такие кнопки пропускаются
                            continue;
                        } else if (openButton.getText().equals((String) listClientServerKeys.get(20).get(1))) { //такие кнопки пропускаются
                            continue;
                        } else {
                            Actions actions = new Actions(WebDriverManagement.webDriver);
                            // Moves the pointer onto the button and then clicks it, opening that
                            // incident's events in the block read next.
                            actions.moveToElement(openButton).click().build().perform();

                            WebElement allEventsWebElement = WebDriverManagement.webDriver.findElement(By.id((String) listClientServerKeys.get(2).get(1)));
                            // Fails the whole loop unless the events block shows the marker for
                            // the current button or the no-diagram text. Any exception here stops
                            // the remaining buttons, but windows already read stay in
                            // listListRepairCalButton.
                            if (!allEventsWebElement.getAttribute("outerHTML").contains("report/accident-details-btn-" + buttonNumberInteger) && !allEventsWebElement.getAttribute("outerHTML").contains("Нет схемы повреждений")) {
                                System.out.println("Оценки кузовных ремонтов не проверены. Нужная кнопка происшествия не найдена.");
                                throw new Exception();
                            }

                            buttonNumberInteger++;
                            // After the increment, a block without the next marker but with the
                            // no-diagram text means this incident's events are skipped.
                            if (!allEventsWebElement.getAttribute("outerHTML").contains("report/accident-details-btn-" + buttonNumberInteger) && allEventsWebElement.getAttribute("outerHTML").contains("Нет схемы повреждений")) {
                                continue;
                            }
                        }

                        // Event titles are matched by a class prefix written here rather than by a
                        // key; only titles with the repair-cost or accident text are opened.
                        List<WebElement> eventsButtons = WebDriverManagement.webDriver.findElements(By.cssSelector("[class^=\"desktop-damages-events-by-incident-title-container-\"]"));
                        for (WebElement eventButton : eventsButtons) {
                            if (eventButton.getText().contains("Расчёт стоимости ремонта") || eventButton.getText().contains("ДТП: ")) {
                                new Actions(WebDriverManagement.webDriver).moveToElement(eventButton).click().build().perform();

                                // Re-parses the live page after the click so Jsoup sees the opened
                                // window. incidentEventsGroupsElements is overwritten each time,
                                // so the list sent to the server holds the last opened window, or
                                // the first page's block when none was opened.
                                Document documentRepairCalculations = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                                incidentEventsGroupsElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(22).get(0), (String) listClientServerKeys.get(22).get(1));
                                List<WebElement> checkEachElement = WebDriverManagement.webDriver.findElements(By.cssSelector("[class^=\"repair-calculation-event-works-text-\"]"));

                                String textIncidentEventsGroupsElements = String.valueOf(incidentEventsGroupsElements);
                                String infoFromButton = textIncidentEventsGroupsElements.toLowerCase();
                                List<String> checkEachElementList = new ArrayList<>();

                                for (WebElement webElement : checkEachElement) {
                                    // outerHTML keeps the markup of each work line, not only its
                                    // text.
                                    checkEachElementList.add(webElement.getAttribute("outerHTML"));
                                }
                                //поместил в List для отпраки на сервер
                                List<String> infoFromButtonList = new ArrayList<>();
                                infoFromButtonList.add(infoFromButton);
                                List<List> listRepairCalButton = new ArrayList<>();
                                listRepairCalButton.add(infoFromButtonList);
                                listRepairCalButton.add(checkEachElementList);
                                //поместил в List для отпраки на сервер
                                listListRepairCalButton.add(listRepairCalButton);

                                //проверка. Если окно оценки не найдено - выбросить ошибку.
                                if (incidentEventsGroupsElements.isEmpty()) {
                                    System.out.println("Оценки кузовных ремонтов не проверены. Не найдено окно оценки");
                                    throw new Exception();
                                } else if (checkEachElement.isEmpty() && openButton.getText().contains((String) listClientServerKeys.get(25).get(0))) { //проверяем пустое окно в оценках сразу в цикле
                                    System.out.println("Оценки кузовных ремонтов не проверены. Не найден элемент окна оценки");
                                    throw new Exception();
                                }
                                Actions action = new Actions(WebDriverManagement.webDriver);
                                // Escape closes the window, and the 500 ms pause gives the page
                                // time before the next event is clicked.
                                action.sendKeys(Keys.ESCAPE).build().perform();
                                Thread.sleep(500);
                            }
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    // Every failure in the repair loop ends here. The generic line is skipped when
                    // summary already contains key 26, so an earlier message can suppress it.
                    if (!summary.contains((String) listClientServerKeys.get(26).get(0))) {
                        summary += "Оценки кузовных ремонтов не проверены.\n";
                    }
                    ex.printStackTrace();
                }

                //заканчиваем открывать оценки кузовных ремонтов

                List<String> emptyList2 = new ArrayList<>();
                // Entries are identified only by position, in this order: incident window,
                // history, VIN, year, the two check blocks, problems, diagnostics, restrictions,
                // insurance, an empty slot, report contents, owner history, opened windows,
                // another empty slot, whereFrom and the last two blocks. Inserting or reordering
                // shifts every later index.
                List<List> listClientServer = new ArrayList<>();
                HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
                List<String> incidentEventsGroupsElementsList = ClientSE.elementsToList(incidentEventsGroupsElements);

                List<String> emptyList = new ArrayList<>();
                List<String> whereFromList = new ArrayList<>();
                whereFromList.add(whereFrom);

                listClientServer.add(incidentEventsGroupsElementsList);
                listClientServer.add(eventsOthersHistoryElementsList);
                listClientServer.add(VINElementsList);
                listClientServer.add(yearElementsList);
                listClientServer.add(firstCheckReportElementList);
                listClientServer.add(secondCheckReportElementList);
                listClientServer.add(problemsSumElementList);
                listClientServer.add(diagnosticCarpriceElementList);
                listClientServer.add(registrationRestrictionsElementList);
                listClientServer.add(insurancePaymentsElementList);
                listClientServer.add(emptyList);
                listClientServer.add(reportContainsListString);
                listClientServer.add(historyOwnersListString);
                listClientServer.add(listListRepairCalButton);
                listClientServer.add(emptyList2);
                listClientServer.add(whereFromList);     //откуда вызвали парсинг
                listClientServer.add(commonInfoAvitoElementList);
                listClientServer.add(mileageChartElementList);

                mapStringListForServer.put("ParseAutotekaV2", listClientServer);
                // The user data list goes along again under "CheckUser", as in the key request.
                mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

                try {
                    listClientServer = ClientSE.start(mapStringListForServer);
                } catch (Exception e) {
                    // Like the key request, a failed data request becomes an Exception with no
                    // message.
                    throw new Exception();
                }

                // A one-string reply is handled the same way as for the keys. Otherwise index 0 is
                // the text appended after any loop messages and index 1 is written to the static
                // VIN field, so the reply needs at least two strings.
                List<String> answerFirst = listClientServer.get(0);
                if (listClientServer.size() == 1 && answerFirst.size() == 1) {
                    ClientSE.checkServerAnswer(answerFirst);
                }

                summary += answerFirst.get(0);
                ParseAvito.VIN = answerFirst.get(1);

        // trim removes surrounding whitespace from the combined text.
        return summary.trim();
    }


    /**
     * Counts chunks, not occurrences: the text is split at every "</div>", and each chunk
     * containing keyWord adds one. For "<div>x x</div><div>x</div>" and "x", the chunks are
     * "<div>x x" and "<div>x", giving 2 although x appears three times; a keyword that contains
     * "</div>" never matches.
     */
    public static int countOccurrencesAutoteka(String text, String keyWord) {

        String[] arrayText = text.split("</div>");

        int occurrences = 0;
        for (String s : arrayText) {
            if (s.contains(keyWord)) {
                occurrences++;
            }
        }
        return occurrences;
    }



    /**
     * Reads CSS class names from page HTML into className and className2, but only while they hold
     * the "00000" sentinel. The branch depends on which of key 20 or key 21 (index 0) appears in
     * the given elements; with neither, nothing changes. Each search locates a marker, counts a
     * set number of div openings from it, and takes the text after that opening up to the next
     * quote-bracket. Failures print a message and leave the sentinel, so a later call searches
     * again.
     */
    public static void findClassName(Elements textIncidentEventsGroupsElements, List<List> listClientServerKeys, Document documentRepairCalculations) {
        if (textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(20).get(0))) {
            // Searches the block located by key 2, taken fresh from documentRepairCalculations
            // rather than from the elements passed in.
            Elements repairCalcBlockElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
            String repairCalcString = repairCalcBlockElements.toString();
            if (className.equals("00000")) {
                try {
                    int numberSkiped = -1;
                    int indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(35).get(0));
                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) {
                        // Which div is counted depends on the layout: index 0 of key 37 when key
                        // 35 index 1 appears, otherwise index 1. A parseInt failure lands in the
                        // catch.
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(37).get(0));
                    } else {
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(37).get(1));
                    }
                    // ordinalIndexOf counts from 1, and the result is relative to the substring,
                    // hence adding indexClassName0 back. Its -1 (not found) then lands below
                    // indexClassName0.
                    int indexClassName1 = StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0;
                    int indexClassName2 = repairCalcString.indexOf("\">", indexClassName1);

                    if (indexClassName0 == -1 || indexClassName1 < indexClassName0 || indexClassName2 == -1) {
                        throw new Exception();
                    }
                    // 12 is the length of <div class=" so the name starts right after it. An
                    // opening at 50 followed by abc"> gives substring(62, 65), which is "abc".
                    className = repairCalcString.substring(indexClassName1 + 12, indexClassName2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Название класса для сбора данных из окна оценки кузов. ремонта не найдено.");
                }
            }
            if (className2.equals("00000")) {
                try {
                    // className2 starts from key 35 index 1 when it is present, otherwise from key
                    // 36 index 0, and counts from key 38.
                    int indexClassName0 = -1;
                    int numberSkiped = -1;
                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) {
                        indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(35).get(1));
                    } else {
                        indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(36).get(0));
                    }

                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) {
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(38).get(0));
                        // The window from the start marker to the nth opening is checked for key
                        // 43 index 1; if it is found, one more div is counted, so the name comes
                        // from the div after it. A missing opening makes the end fall before the
                        // start, and substring throws into the catch.
                        String textForCheckRedtext = repairCalcString.substring(indexClassName0, StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0);
                        if (textForCheckRedtext.contains((String) listClientServerKeys.get(43).get(1))) {
                            numberSkiped++;
                        }
                    } else {
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(38).get(1));
                        // In this layout, key 43 index 0 appearing anywhere in the block also adds
                        // one, before the window is cut with the updated count.
                        if (repairCalcString.contains((String) listClientServerKeys.get(43).get(0))) {
                            numberSkiped++;
                        }
                        String textForCheckRedtext = repairCalcString.substring(indexClassName0, StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0);
                        if (textForCheckRedtext.contains((String) listClientServerKeys.get(43).get(1))) {
                            numberSkiped++;
                        }
                    }
                    int indexClassName1 = StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0;
                    int indexClassName2 = repairCalcString.indexOf("\">", indexClassName1);
                    // A start index of -1 would already have made the substring calls above throw;
                    // this check still covers a missing nth opening and a missing closing bracket.
                    if (indexClassName0 == -1 || indexClassName1 < indexClassName0 || indexClassName2 == -1) {
                        throw new Exception();
                    }
                    className2 = repairCalcString.substring(indexClassName1 + 12, indexClassName2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Название класса для сбора данных из окна оценки кузов. ремонта не найдено №2.");
                }

            }
        } else if (textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(21).get(0))) {
            if (className.equals("00000")) {
                String accidentsString = textIncidentEventsGroupsElements.toString();
                try {
                    // The accident layout counts backwards: within the text before key 36 index 1,
                    // lastOrdinalIndexOf finds the div opening counted back by key 39 index 0. If
                    // the marker is missing, substring(0, -1) throws before the check below.
                    int indexClassName0 = accidentsString.indexOf((String) listClientServerKeys.get(36).get(1));
                    int indexClassName1 = StringUtils.lastOrdinalIndexOf(accidentsString.substring(0, indexClassName0), "<div class=\"", Integer.parseInt((String) listClientServerKeys.get(39).get(0)));
                    int indexClassName2 = accidentsString.indexOf("\">", indexClassName1);
                    if (indexClassName0 == -1 || indexClassName1 == -1 || indexClassName2 == -1) {
                        throw new Exception();
                    }
                    // Uses the same 12-character offset as the repair branch.
                    className = accidentsString.substring(indexClassName1 + 12, indexClassName2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Название класса для сбора данных ДТП не найдено.");
                }
            }
        }
    }

    /**
     * Runs one check against a fixed report address and prints any failure. On every path the
     * driver is quit and checkDriverState is cleared, so a later start calls setupDriver again.
     * After a failure, quit runs twice, and any exception from the second call is only printed.
     */
    public static void main(String[] args) throws Exception {
        try {
            start("https://autoteka.ru/report/web/uuid/00000000-0000-0000-0000-000000000000?fromSource=myReports");
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                WebDriverManagement.webDriver.quit();
            } catch (Exception reset) {
                System.out.println(reset.toString());
            }
            WebDriverManagement.checkDriverState = false;
        }
        try {
            WebDriverManagement.webDriver.quit();
        } catch (Exception reset) {
            System.out.println(reset.toString());
        }
        WebDriverManagement.checkDriverState = false;
    }

}
