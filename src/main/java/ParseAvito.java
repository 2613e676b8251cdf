/*
 * Checks a list of listing links in a shared Selenium browser and turns each into a row of fields.
 * It first asks ClientSE.start for a key list whose entries hold page titles, attribute name/value
 * pairs, class names and marker substrings; every later lookup reads one of these by index, so the
 * order of that reply is what the code depends on. For each link it loads the page and uses
 * dialogs to wait on the user for blocking pages and login. It then parses the page source with
 * jsoup, sends the extracted blocks to the server and receives the parsed fields. Optional Google
 * Sheets and ParseAutotekaV2 lookups add notes, and the finished row goes into listAvito and three
 * AppGUI lists.
 */
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ParseAvito {
    /**
     * Gets one 11-field row per link that reaches the end of the loop; nothing here clears it, so
     * rows from earlier calls stay in it.
     */
    static List<String[]> listAvito = new ArrayList<>();
    /**
     * Static and reset to an empty string at the start of every link, so a row never carries the
     * previous link's value.
     */
    static String VIN;

    /**
     * Aborts the whole run by throwing in these cases: the server call fails, the first title
     * check is still matching after three prompts, or the login markers contradict each other.
     * A link whose page won't load is skipped.
     * Other problems on a link are written into that link's notes and the loop goes on.
     */
    public static void main(List<String> listOfLinks) throws Exception {
        // Starts at 1 because it is printed as the number of the link just finished before it is
        // incremented; the decrement after the loop turns it back into a count.
        int checkProgress = 1;
        int countProblem = 0;
        // Проверяем драйвер на ошибку и на готовность.
        if(!WebDriverManagement.checkDriverState) {
            // Every later step uses WebDriverManagement.webDriver, so the driver has to exist
            // before the first get.
            WebDriverManagement.setupDriver();
        }
        // Запрашиваем ключи у сервера.
        List<List> listClientServerKeys = new ArrayList<>();
        // The same empty list object is registered under both request names; the "CheckUser" entry
        // sends the user's data with the request.
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseAvito", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);
        // The returned list replaces the empty request list, and from here on its inner lists are
        // read by fixed index.
        try { listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) { throw new Exception(); }
        // Проверяем ответ сервер и последующие действия.
        List<String> keysFirst = listClientServerKeys.get(0);
        // A reply made of one list holding one string is treated as a status answer rather than
        // keys. An empty reply makes the get(0) above throw IndexOutOfBoundsException.
        if (listClientServerKeys.size() == 1 && keysFirst.size() == 1) {
            ClientSE.checkServerAnswer(keysFirst);
        }

        // The label lets the retry loops nested below skip straight to the next link.
        links: for (String link : listOfLinks) {
            // Каждый раз переобъявляем нужные переменные.
            String descriptionAdd = "";
            String linkAutoteka;
            // Cleared per link, since the field is static and outlives each iteration.
            VIN = "";
            int indexAutotekaLink0;
            int indexAutotekaLink1;
            int countWeb =0;
            // Up to four get calls with a 3-second pause after each failure. If all four fail
            // (countWeb reaches 1, 2, 3, 4), the link is skipped with no row and checkProgress
            // unchanged.
            int maxTriesWeb =4;

            // Пробуем получить содержимое страницы.
            while (true) {
                try {
                    WebDriverManagement.webDriver.get(link);
                    break;
                } catch (Exception exx) {
                    System.out.println("Время ожидания загрузки страницы Avito истекло. Выполняется повторная попытка");
                    Thread.sleep(3000);
                    countWeb++;
                    if (countWeb == maxTriesWeb) {
                        descriptionAdd += "Время ожидания загрузки страницы Avito истекло, ссылка не проверена.\n";
                        System.out.println(descriptionAdd);
                        continue links;
                    }
                }
            }// while (true) с загрузкой страницы.


            int captchaTries = 0;
            int maxCaptchaTries = 3;
            // Проверка на капчу.
            while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(0).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog,"Капча. Для продолжения необходимо сначала пройти капчу и затем нажать \"Ок\" в этом окне.");
                AppGUI.dialog.dispose();
                captchaTries++;
                // The title is re-read after the third prompt, so a user who finished on that
                // prompt is not stopped.
                if (captchaTries == maxCaptchaTries && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(0).get(0))) {
                    JOptionPane.showMessageDialog(AppGUI.dialog,"Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                }
            }// Проверка на капчу.

            captchaTries = 0;
            maxCaptchaTries = 2;
            // Сайт недоступен или контент не обновлен.
            while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(1).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog,"Сайт временно недоступен. Для продолжения обновите страницу и нажмите \"Ок\"");
                AppGUI.dialog.dispose();
                captchaTries++;
                if (captchaTries == maxCaptchaTries) {
                    JOptionPane.showMessageDialog(AppGUI.dialog,"Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    break;
                }
            }
            // captchaTries equals maxCaptchaTries only when the loop above left through its break,
            // so this skips the link without a row or a progress increment.
            if(captchaTries == maxCaptchaTries) { continue; }// Сайт недоступен или контент не обновлен.

            // Key 20 is a class name. findElement throws when no element has that class, and
            // nothing here catches it. The text decides whether the two waits and the history
            // lookup run.
            String registrationAuto = WebDriverManagement.webDriver.findElement(By.className((String) listClientServerKeys.get(20).get(0))).getText();// Проверить регистрацию ТС.
            if (!(registrationAuto.contains("Нет отчёта об истории") || registrationAuto.contains("если транспорт выпущен до 1983 года, не ставился на учёт в России"))) {
                try {
                    // Ожидание загрузки элемента страницы.
                    List<List> finalListClientServerKeys = listClientServerKeys;
                    // Waits up to 10 seconds for an element with the class in key 7, second entry.
                    // The copy into a new local exists because the lambda can only capture an
                    // effectively final variable, and listClientServerKeys is reassigned above.
                    new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10)).until(driver -> driver.findElement(By.className((String) finalListClientServerKeys.get(7).get(1)))); Thread.sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    descriptionAdd += "Время загрузки скрипта превышено, перепроверить данные из Avito.ru.";
                }
            }
            // The lookups read parsed snapshots, not the live page.
            Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

            // Проверка на статус и авторизацию.
            Elements checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
            // Keys 2, 3 and 4 are attribute name/value pairs. An empty result is an empty Elements
            // object, not null.
            Elements checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
            Elements checkCarsold = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
            // String.valueOf on jsoup Elements gives the outer HTML of all matched elements, so
            // the marker tests below are substring matches on markup.
            String checkLogin = String.valueOf(checkLoginElements);
            String containCarSold = String.valueOf(checkCarsold);

            // A sold or closed listing is counted in checkProgress but gets no row.
            if (containCarSold.contains((String) listClientServerKeys.get(5).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog,"Объявление не актуально. Для продолжения нажмите \"Ок\".");
                AppGUI.dialog.dispose();
                System.out.println("Объявление не актуально, parseAvito.");
                checkProgress++;
                continue;
            } else if (checkLogin.contains((String) listClientServerKeys.get(6).get(0)) || (!checkLoginButton.isEmpty() && !checkLogin.contains((String) listClientServerKeys.get(6).get(0)))) {
                JOptionPane.showMessageDialog(AppGUI.dialog,"Авторизация. Для продолжения необходимо: " + 
                                                    "\n1) Сначала пройти авторизацию." +
                                                    "\n2) Затем нажать \"Ок\" в этом окне." +
                                                    "\n\n( ! ) Если несмотря на правильный ввод данных вы не можете авторизоваться, то:" +
                                                    "\n- Перейдите в браузере в любое объявление и попробуйте авторизоваться ещё раз. " +
                                                    "\n- Затем нажмите в этом окне программы \"Ок\".");
                AppGUI.dialog.dispose();
                // Resets the load counters so the reload has its own four attempts.
                countWeb = 0;
                maxTriesWeb = 4;
                // Повторная загрузка страницы.
                while (true) {
                    try {
                        WebDriverManagement.webDriver.get(link);
                        break;
                    } catch (Exception exx) {
                        System.out.println("Время ожидания загрузки страницы Avito истекло. Выполняется повторная попытка");
                        Thread.sleep(3000);
                        countWeb++;
                        if (countWeb == maxTriesWeb) {
                            descriptionAdd += "Время ожидания загрузки страницы Avito истекло, ссылка не проверена.\n";
                            System.out.println(descriptionAdd);
                            continue links;
                        }
                    }
                }// Повторная загрузка страницы.
                // The page is parsed again so the login state is judged on the reloaded page, not
                // the snapshot from before the dialog.
                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                    // Повторная проверка на статус и авторизацию.
                    checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
                    checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
                    checkLogin = String.valueOf(checkLoginElements);
                    // A second failure only warns; the link is still processed with whatever the
                    // page shows.
                    if (checkLogin.contains((String) listClientServerKeys.get(6).get(0)) || (!checkLoginButton.isEmpty() && !checkLogin.contains((String) listClientServerKeys.get(6).get(0)))) {
                            JOptionPane.showMessageDialog(AppGUI.dialog,"Авторизация не выполнена. Сбор данных на некоторых страницах будет ограничен."); AppGUI.dialog.dispose();
                    }
            }// Проверка на статус и авторизацию.

            // Проверка работы логина.
            if (!checkLoginButton.isEmpty() && !checkLogin.contains((String) listClientServerKeys.get(6).get(0))) {
                System.out.println("Проверка логина работает некорректно! №1");
                AppGUI.sendErrorMessage("ParseAvito. Проверка логина работает некорректно! №1");
            } else if (checkLoginButton.isEmpty() && checkLogin.contains((String) listClientServerKeys.get(6).get(0))) {
                System.out.println("Проверка логина работает некорректно! №2");
                AppGUI.sendErrorMessage("ParseAvito. Проверка логина работает некорректно! №2");
                JOptionPane.showMessageDialog(AppGUI.dialog,"Критическая ошибка. Не найден элемент сайта.");
                AppGUI.dialog.dispose();
                throw new Exception();
            }// Проверка работы логина.

            // Repeats the wait because the page may have been reloaded after the login dialog.
            if (!(registrationAuto.contains("Нет отчёта об истории") || registrationAuto.contains("если транспорт выпущен до 1983 года, не ставился на учёт в России"))) {
                try {
                    // Ожидание загрузки элемента страницы.
                    List<List> finalListClientServerKeys = listClientServerKeys;
                    new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10)).until(driver -> driver.findElement(By.className((String) finalListClientServerKeys.get(7).get(1))));
                } catch (Exception ops) {
                    descriptionAdd += "Время загрузки скрипта превышено, перепроверить данные из Avito.ru.";
                }
            }
            // The data is read after the wait, also when the page was reloaded after the login.
            firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
            // Таблица с данными об объявлении.
            Elements commonInfo = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(8).get(0), (String) listClientServerKeys.get(8).get(1));
            // Данные для проверки VIN.
            Elements vinCheckElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(9).get(0), (String) listClientServerKeys.get(9).get(1));
            // Блок с описанием.
            Elements descriptionAvito = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(10).get(0), (String) listClientServerKeys.get(10).get(1));
            // Блок с именем продавца.
            Elements nameSellerAvito = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(11).get(0), (String) listClientServerKeys.get(11).get(1));
            // Блок с адресом продавца.
            Elements addressElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(12).get(0), (String) listClientServerKeys.get(12).get(1));
            // Блок с ценой.
            Elements priceElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(13).get(0), (String) listClientServerKeys.get(13).get(1));
            // Блок с датой создания объявления.
            Elements dateCreationElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(14).get(0), (String) listClientServerKeys.get(14).get(1));

            // Преобразуем данные в массив.
            List<List> listClientServer = new ArrayList<>();
            // Keys 8 to 14 supply the attribute pairs for the seven blocks, which are sent in this
            // fixed order.
            HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
            // Преобразуем элементы в списки строк.
            List<String> commonInfoList = ClientSE.elementsToList(commonInfo);
            List<String> vinCheckElementList = ClientSE.elementsToList(vinCheckElement);
            List<String> descriptionAvitoList = ClientSE.elementsToList(descriptionAvito);
            List<String> nameSellerAvitoList = ClientSE.elementsToList(nameSellerAvito);
            List<String> addressElementList = ClientSE.elementsToList(addressElement);
            List<String> priceElementsList = ClientSE.elementsToList(priceElements);
            List<String> dateCreationElementsList = ClientSE.elementsToList(dateCreationElements);
            // The list's toString form, such as "[a, b]", is kept for the history-link search
            // below.
            String commonInfoVIN = String.valueOf(commonInfoList);

            // Отправляем все элементы на сервер.
            List<String> listOfStrings = new ArrayList<>();
            // The login markup goes as the eighth list, after the seven page blocks.
            listOfStrings.add(checkLogin);
            listClientServer.add(commonInfoList);
            listClientServer.add(vinCheckElementList);
            listClientServer.add(descriptionAvitoList);
            listClientServer.add(nameSellerAvitoList);
            listClientServer.add(addressElementList);
            listClientServer.add(priceElementsList);
            listClientServer.add(dateCreationElementsList);
            listClientServer.add(listOfStrings);
            mapStringListForServer.put("ParseAvito", listClientServer);
            mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

            // Here listClientServer is replaced by the server's reply; a failed call ends the run.
            try { listClientServer = ClientSE.start(mapStringListForServer);
            } catch (Exception e) { throw new Exception(); }

            // Проверяем ответ сервер и последующие действия.
            List<String> answerFirst = listClientServer.get(0);
            // Same status-answer check as for the keys reply.
            if (listClientServer.size() == 1 && answerFirst.size() == 1) {
                ClientSE.checkServerAnswer(answerFirst);
            }

            // Присваиваем данные.
            // The reply's first list must hold at least 8 strings. Fewer throws
            // IndexOutOfBoundsException and ends the run.
            String year = answerFirst.get(0);
            String mileage = answerFirst.get(1);
            // The server may add its own note text to this link's notes.
            descriptionAdd += answerFirst.get(2);
            String priceFinal = answerFirst.get(3);
            String ownersFin = answerFirst.get(4);
            String dealerAddress = answerFirst.get(5);
            String description = answerFirst.get(6);
            String color = answerFirst.get(7);

            // Ищем ссылку на объявление в Google Sheets.
            if(AppGUI.googleBox) {
                try {
                    // Opens a Google Sheets search with the listing link as the query text.
                    WebDriverManagement.webDriver.get("https://docs.google.com/spreadsheets/u/0/?q=" + link);
                    Thread.sleep(2000);
                    // Waits up to 15 seconds for document.readyState to be "complete". A timeout
                    // only adds a note and the title check still runs.
                    WebDriverWait wait = new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(15));
                    try {
                        wait.until(new ExpectedCondition<Boolean>() {
                            @Override
                            public Boolean apply(WebDriver wdriver) {
                                return "complete".equals(((JavascriptExecutor)wdriver).executeScript("return document.readyState"));
                            }
                        });
                    } catch (Exception ex) {
                        descriptionAdd += "Проверка объявлений в Google-таблицах не выполнена, время загрузки превышено.\n"; } // Ждем пока загрузится  GoogleSheets.
                    // Reuses the counter for the sheet login prompts: two at most.
                    captchaTries = 0;
                    maxCaptchaTries = 2;
                    while(true){
                        // Either title in key 15 means a login page. Any other title is treated as
                        // the search result, and the markup chosen by key 16 is tested for the key
                        // 17 marker.
                        if (!WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(0)) &&
                                !WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(1))) {
                            Document docSheet = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                            Elements sheetCheckElements = docSheet.getElementsByAttributeValue((String) listClientServerKeys.get(16).get(0), (String) listClientServerKeys.get(16).get(1));
                            String sheetCheck = String.valueOf(sheetCheckElements);
                            if(sheetCheck.contains((String) listClientServerKeys.get(17).get(0))) {
                                descriptionAdd += "Объявление ранее проверялось в таблице.\n"; }
                            break;
                        } else {
                            JOptionPane.showMessageDialog(AppGUI.dialog,"Авторизация. Для продолжения необходимо: \n" +
                                    "1) Сначала пройти авторизацию.\n" +
                                    "2) Затем нажать \"Ок\" в этом окне.");
                            AppGUI.dialog.dispose();
                        }
                        captchaTries++;
                        // The throw lands in the catch below, so a failed sheet login restarts the
                        // browser instead of ending the run.
                        if(captchaTries == maxCaptchaTries && (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(0)) ||
                                WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(1)))) { JOptionPane.showMessageDialog(AppGUI.dialog,"Превышено количество попыток."); AppGUI.dialog.dispose(); throw new Exception(); }
                    } // Цикл авторизация.
                } catch (Exception ex) {
                    String error =  "Время ожидания загрузки GoogleSheets истекло или была введена некорректная ссылка - таблицы не проверены.";
                    JOptionPane.showMessageDialog(AppGUI.dialog,error + " Выполнение перезапуска драйвера.");
                    AppGUI.dialog.dispose();
                    // A failing quit is only printed, so setupDriver still runs and the next link
                    // gets a fresh driver.
                    try { WebDriverManagement.webDriver.quit(); } catch (Exception reset) { System.out.println(reset.toString()); }
                    WebDriverManagement.setupDriver();
                    descriptionAdd += error;
                }
            }//  GoogleSheets.

            // Автотека.
            if (AppGUI.autotekaBox && !(registrationAuto.contains("Нет отчёта об истории") || registrationAuto.contains("если транспорт выпущен до 1983 года, не ставился на учёт в России"))) {
                // The link runs from the start of the first key 18 marker up to, but not
                // including, the second marker, which is searched from that start onward. For
                // example, markers at 10 and 42 give a 32-character substring that begins with the
                // first marker.
                indexAutotekaLink0 = commonInfoVIN.indexOf((String) listClientServerKeys.get(18).get(0));
                indexAutotekaLink1 = commonInfoVIN.indexOf((String) listClientServerKeys.get(18).get(1), indexAutotekaLink0);
                try {
                    // Either marker missing gives "n/a", which the next block skips.
                    if (indexAutotekaLink0 == -1 || indexAutotekaLink1 == -1) {
                        throw new Exception();
                    } else {
                        linkAutoteka = commonInfoVIN.substring(indexAutotekaLink0, indexAutotekaLink1);
                    }
                } catch (Exception ups) {
                    ups.printStackTrace();
                    System.out.println("Ссылка для автотеки не найдена."); descriptionAdd += "Ссылка для автотеки не найдена.\n"; linkAutoteka = "n/a";
                }

                try {
                    // Autoteka runs only when a link was found and contains neither of the two key
                    // values.
                    if (!linkAutoteka.equals("n/a") && !linkAutoteka.contains((String) listClientServerKeys.get(19).get(0)) &&
                            !linkAutoteka.contains((String) listClientServerKeys.get(19).get(1))) {
                        // A non-empty report is appended after a blank line; an empty one adds
                        // nothing.
                        String autotekaData = ParseAutotekaV2.start(linkAutoteka);
                        if ( !autotekaData.isEmpty()) {
                            descriptionAdd += "\n\n" + autotekaData;
                        }
                    }
                } catch (Exception e) { descriptionAdd += "Отчет Автотеки не проверен.\n"; e.printStackTrace(); }
            }// Автотека.

            // Removes the blank line before a report that came first and the trailing newlines of
            // notes. For example, "" plus "\n\nREPORT" becomes "REPORT".
            descriptionAdd = descriptionAdd.trim();

            // Column 8 is left blank. Description and color are only in this row, while both
            // backup rows leave columns 8 and 9 blank.
            String[] record = {link, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin, dealerAddress, "", description, color};
            listAvito.add(record);
            String[] recordBackup = {link, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin, dealerAddress, "", ""};
            AppGUI.listOfLinksDataSingleCheck.add(recordBackup);
            System.out.println("Проверено: " + checkProgress + " из " + listOfLinks.size() );
            // Read by AppGUI to show progress; it is overwritten on each link.
            AppGUI.textCheckedAds = "Проверено ссылок Avito: " + checkProgress + " из " + listOfLinks.size();

            String descriptionSheet = "";
            // Multi-line notes are wrapped for display with an HTML line break after each newline.
            // For example, "a\nb" becomes "<html>a\n<br>b<html/>". A single-line note is kept as
            // it is.
            if(descriptionAdd.contains("\n") ) { descriptionSheet = "<html>" + descriptionAdd.replaceAll("\n", "\n<br>") + "<html/>";} else {  descriptionSheet = descriptionAdd;}

            String[] recordBackupSheet = {link, year, mileage, descriptionSheet, VIN, priceFinal, ownersFin, dealerAddress, "", ""};
            AppGUI.listOfLinksDataAA.add(recordBackupSheet);// Для записи в Google-таблицу.
            checkProgress++;
        }// for для основного списка.


        System.out.println("Проблемы с зависанием таблицы: " + countProblem);
        // Undoes the increment after the last link. For example, three links that all get a row
        // take it from 1 to 4, and this makes it 3.
        checkProgress--;
        AppGUI.listForShow.add("Проверено: " + checkProgress + " из " + listOfLinks.size());
    }
}
