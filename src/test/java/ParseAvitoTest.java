import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.openqa.selenium.By;

/**
 * The listing check against the stand-in (stubs/ServerSE.java): the listing pages, the sheet
 * search and the report pages are the stand-in's; Chrome reaches them through the host mapping in
 * chrome.args.
 */
class ParseAvitoTest {
    static final String LISTINGS = "https://www.avito.ru/moskva/avtomobili/";
    static boolean standInStarted = false;

    static synchronized void startStandIn() throws Exception {
        if (!standInStarted) {
            ServerSE.main(new String[0]);
            standInStarted = true;
        }
    }

    static void quitDriver() {
        if (WebDriverManagement.checkDriverState) {
            WebDriverManagement.webDriver.quit();
            WebDriverManagement.checkDriverState = false;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        startStandIn();
        // As the window does: the user's e-mail, password, computer name and CPU id.
        AppGUI.listListUserData.add(new ArrayList<>(List.of("user@example.com", "secret", "test-pc", "cpu")));
    }

    @BeforeEach
    void clearRecords() {
        ParseAvito.listAvito.clear();
    }

    @AfterAll
    static void quit() {
        quitDriver();
    }

    @Test
    void checksListingsWithSheetsAndReports() throws Exception {
        AppGUI.googleBox = true;
        AppGUI.autotekaBox = true;
        ParseAvito.main(List.of(LISTINGS + "lada_vesta_2018_1001", LISTINGS + "kia_rio_2016_1002", LISTINGS + "hyundai_solaris_2017_1003"));

        assertEquals(3, ParseAvito.listAvito.size());
        String[] registered = ParseAvito.listAvito.get(0);
        assertEquals(List.of(LISTINGS + "lada_vesta_2018_1001", "2018", "64 000 км", "XTAGFK330JY000001", "1 150 000 ₽", "2",
                "Москва, ул. Лесная, 5", "", "Один владелец в семье, обслуживание по регламенту.", "белый"),
                List.of(registered[0], registered[1], registered[2], registered[4], registered[5], registered[6],
                        registered[7], registered[8], registered[9], registered[10]));
        assertTrue(registered[3].startsWith("Продавец: Сергей.\nVIN совпадает с ПТС\nРазмещено 10 декабря"), registered[3]);
        assertTrue(registered[3].contains("Владельцев: 2.\nДТП: 1.\nРасчётов стоимости ремонта: 1 (работ: 3).\nОграничения: найден залог."), registered[3]);

        String kiaNotes = ParseAvito.listAvito.get(1)[3];
        assertTrue(kiaNotes.contains("Объявление ранее проверялось в таблице."), kiaNotes);
        assertTrue(kiaNotes.endsWith("Автомобиль ранее проверялся по VIN 12.03.2026."), kiaNotes);

        String[] withoutLink = ParseAvito.listAvito.get(2);
        assertTrue(withoutLink[3].endsWith("Ссылка для автотеки не найдена."), withoutLink[3]);
        assertEquals("", withoutLink[4]);
        assertEquals("Проверено ссылок Avito: 3 из 3", AppGUI.textCheckedAds);
        assertEquals("Проверено: 3 из 3", AppGUI.listForShow.get(AppGUI.listForShow.size() - 1));
    }

    @Test
    // A prompt left unanswered would block the run: fail instead.
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void goesOnAfterCaptchaSolvedAtLastPromptAndAfterLogin() throws Exception {
        AppGUI.googleBox = false;
        AppGUI.autotekaBox = false;
        List<String> prompts = new ArrayList<>();
        Thread user = new Thread(() -> answerPrompts(prompts));
        user.setDaemon(true);
        user.start();
        ParseAvito.main(List.of(LISTINGS + "ford_focus_2015_1005", LISTINGS + "renault_logan_2019_1006"));
        user.interrupt();

        assertEquals(List.of("Капча", "Капча", "Капча", "Авторизация"), prompts);
        assertEquals("2015", ParseAvito.listAvito.get(0)[1]);
        // The logged-in page draws its data after load; it is read only after the wait for it.
        assertEquals(List.of("2019", "45 000 км", "1 020 000 ₽"), List.of(ParseAvito.listAvito.get(1)[1], ParseAvito.listAvito.get(1)[2], ParseAvito.listAvito.get(1)[5]));
    }

    /**
     * The user at the message boxes: solves the captcha only at its third prompt, logs in at the
     * login prompt, then presses "Ок". Each prompt's text up to its first full stop is kept.
     */
    static void answerPrompts(List<String> prompts) {
        try {
            while (true) {
                Thread.sleep(200);
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog dialog
                            && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                        String word = String.valueOf(pane.getMessage()).split("\\.")[0];
                        prompts.add(word);
                        if (word.equals("Капча") && prompts.size() == 3) {
                            WebDriverManagement.webDriver.findElement(By.id("solve")).click();
                        } else if (word.equals("Авторизация")) {
                            WebDriverManagement.webDriver.findElement(By.cssSelector("[data-stub=login-button]")).click();
                        }
                        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    }
                }
            }
        } catch (Exception stop) {
            // Interrupted when the run is over.
        }
    }
}
