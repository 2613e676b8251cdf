import java.time.Duration;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * One Chrome driver shared by every parser. checkDriverState marks that it is running; the
 * parsers call setupDriver when it is not.
 */
public class WebDriverManagement {
    static WebDriver webDriver;
    static boolean checkDriverState = false;

    public static void setupDriver() {
        ChromeOptions options = new ChromeOptions();
        // Профиль пользователя Chrome.
        options.addArguments("--user-data-dir=" + AppGUI.pathGoogleProfile);
        options.addArguments("--profile-directory=" + AppGUI.profileName);
        // Дополнительные аргументы из настройки chrome.args, через ";".
        for (String argument : System.getProperty("chrome.args", "").split(";")) {
            if (!argument.isBlank()) {
                options.addArguments(argument.trim());
            }
        }
        webDriver = new ChromeDriver(options);
        // A load that runs longer throws, and the callers retry it.
        webDriver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(30));
        checkDriverState = true;
    }
}
