import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;

/**
 * The program's window. Its static fields are shared with the parsers: the user's data for the
 * server, the boxes' choices, the Chrome profile and what the checks report back.
 */
public class AppGUI {
    // Родитель всех окон сообщений, всегда поверх других окон.
    static JDialog dialog = new JDialog();
    static {
        dialog.setAlwaysOnTop(true);
    }

    // E-mail, пароль, имя компьютера и id процессора пользователя.
    static List<List> listListUserData = new ArrayList<>();
    static boolean googleBox = false;
    static boolean autotekaBox = false;
    static List<String[]> listOfLinksDataSingleCheck = new ArrayList<>();
    static List<String[]> listOfLinksDataAA = new ArrayList<>();
    static String textCheckedAds = "";
    static List<String> listForShow = new ArrayList<>();
    static String pathGoogleProfile = System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\SECopiedUserData";
    static String profileName = "Default";
    static String linkReport = "";

    // Отправка сообщения об ошибке на сервер. Ошибка отправки только выводится.
    static void sendErrorMessage(String text) {
        List<String> listOfStrings = new ArrayList<>();
        listOfStrings.add(text);
        List<List> listClientServer = new ArrayList<>();
        listClientServer.add(listOfStrings);
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
        mapStringListForServer.put("sendErrorMessage", listClientServer);
        mapStringListForServer.put("CheckUser", listListUserData);
        try {
            ClientSE.start(mapStringListForServer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
