import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.WebElement;

/**
 * Talks to the server: one request map per connection, written and read as Java objects. Host
 * and port come from the settings server.host (default localhost) and server.port.
 */
public class ClientSE {

    @SuppressWarnings("unchecked")
    public static List<List> start(HashMap<String, List<List>> mapStringList) throws Exception {
        try (Socket socket = new Socket(System.getProperty("server.host", "localhost"), Integer.parseInt(System.getProperty("server.port")))) {
            ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
            output.writeObject(mapStringList);
            output.flush();
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            return (List<List>) input.readObject();
        }
    }

    /**
     * Shows the server's one-line status and ends the caller's run.
     */
    public static void checkServerAnswer(List<String> serverAnswer) throws Exception {
        JOptionPane.showMessageDialog(AppGUI.dialog, serverAnswer.get(0));
        AppGUI.dialog.dispose();
        throw new Exception(serverAnswer.get(0));
    }

    // Outer HTML of each element, for sending to the server.
    public static List<String> elementsToList(Elements elements) {
        List<String> listOfStrings = new ArrayList<>();
        for (Element element : elements) {
            listOfStrings.add(element.outerHtml());
        }
        return listOfStrings;
    }

    public static List<String> webElementsToListString(List<WebElement> webElements) {
        List<String> listOfStrings = new ArrayList<>();
        for (WebElement webElement : webElements) {
            listOfStrings.add(webElement.getAttribute("outerHTML"));
        }
        return listOfStrings;
    }
}
