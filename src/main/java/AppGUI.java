/*
 * Builds a Swing window that takes the user's e-mail, password and Avito links, runs either
 * ParseAvito.main or ParseAutotekaV2.start on a worker thread through runJob, and shows what comes
 * back. Data moves through static fields. The ads button copies the checkbox states into googleBox
 * and autotekaBox. runJob puts the current user into listListUserData before the job runs. The
 * parsers fill listAvito, textCheckedAds and listForShow, which a 500 ms timer and the job's
 * return value carry back to the window. Both buttons stay disabled until the job ends.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * The program's window. Its static fields are shared with the parsers: the user's data for the
 * server, the boxes' choices, the Chrome profile and what the checks report back.
 */
public class AppGUI {
    // Родитель всех окон сообщений, всегда поверх других окон.
    static JDialog dialog = new JDialog();
    static {
        // This is set in the static initializer, so it holds before any code shows a message box
        // with this dialog as its parent, as ClientSE.checkServerAnswer does.
        dialog.setAlwaysOnTop(true);
    }

    // E-mail, пароль, имя компьютера и id процессора пользователя.
    static List<List> listListUserData = new ArrayList<>();
    /**
     * Refreshed from the checkboxes only when the ads button is pressed, so a report check sees
     * whatever the last ads run left.
     */
    static boolean googleBox = false;
    static boolean autotekaBox = false;
    static List<String[]> listOfLinksDataSingleCheck = new ArrayList<>();
    static List<String[]> listOfLinksDataAA = new ArrayList<>();
    /**
     * Progress text written by the parsers. The timer copies it into progressLabel every 500 ms.
     */
    static String textCheckedAds = "";
    static List<String> listForShow = new ArrayList<>();
    /**
     * Passed to Chrome as --user-data-dir. If LOCALAPPDATA is unset, string concatenation makes
     * the path begin with "null".
     */
    static String pathGoogleProfile = System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\SECopiedUserData";
    static String profileName = "Default";
    static String linkReport = "";

    // Элементы окна.
    static JTextField emailField = new JTextField(20);
    static JPasswordField passwordField = new JPasswordField(20);
    static JTextArea linksArea = new JTextArea(6, 70);
    static JCheckBox googleCheckBox = new JCheckBox("Google-таблицы");
    static JCheckBox autotekaCheckBox = new JCheckBox("Автотека");
    static JButton checkAdsButton = new JButton("Проверить объявления");
    static JTextField reportField = new JTextField(50);
    static JButton checkReportButton = new JButton("Проверить отчёт");
    static JLabel progressLabel = new JLabel(" ");
    /**
     * Column order must match the String[] records in ParseAvito.listAvito, because the timer adds
     * them as rows unchanged. Index 3, the notes, is also shown in full in resultArea.
     */
    static DefaultTableModel tableModel = new DefaultTableModel(new String[] {"Ссылка", "Год", "Пробег", "Примечания", "VIN", "Цена", "Владельцы", "Адрес", "", "Описание", "Цвет"}, 0);
    static JTextArea resultArea = new JTextArea(8, 70);

    public static void main(String[] args) {
        // The window is built on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(AppGUI::createWindow);
    }

    static void createWindow() {
        JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        userPanel.add(new JLabel("E-mail:"));
        userPanel.add(emailField);
        userPanel.add(new JLabel("Пароль:"));
        userPanel.add(passwordField);
        JPanel boxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        boxesPanel.add(googleCheckBox);
        boxesPanel.add(autotekaCheckBox);
        boxesPanel.add(checkAdsButton);
        boxesPanel.add(progressLabel);
        JPanel reportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        reportPanel.add(new JLabel("Ссылка на отчёт Автотеки:"));
        reportPanel.add(reportField);
        reportPanel.add(checkReportButton);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.add(userPanel);
        topPanel.add(new JLabel("Ссылки на объявления Avito, по одной в строке:"));
        topPanel.add(new JScrollPane(linksArea));
        topPanel.add(boxesPanel);
        topPanel.add(reportPanel);
        resultArea.setEditable(false);

        // Проверка объявлений.
        checkAdsButton.addActionListener(event -> {
            googleBox = googleCheckBox.isSelected();
            autotekaBox = autotekaCheckBox.isSelected();
            List<String> links = new ArrayList<>();
            // Blank lines are skipped and trim also drops a trailing "\r". For example, "a\r\n\n
            // b" splits into "a\r", "" and " b", which gives the links "a" and "b".
            for (String line : linksArea.getText().split("\n")) {
                if (!line.isBlank()) {
                    links.add(line.trim());
                }
            }
            // ParseAvito.main fills listForShow, and its lines joined by "\n" become the text
            // shown when the job ends.
            runJob(() -> {
                ParseAvito.main(links);
                return String.join("\n", listForShow);
            });
        });
        // Проверка отчёта. Пустое поле передаётся как есть.
        checkReportButton.addActionListener(event -> {
            String link = reportField.getText().trim();
            runJob(() -> ParseAutotekaV2.start(link));
        });
        // Строка прогресса и новые записи listAvito.
        new Timer(500, event -> {
            // The table's row count is the index of the next record to copy. For example, with 2
            // rows and 3 records, listAvito.get(2) is added. Rows are only ever appended, never
            // removed.
            progressLabel.setText(textCheckedAds);
            while (tableModel.getRowCount() < ParseAvito.listAvito.size()) {
                tableModel.addRow(ParseAvito.listAvito.get(tableModel.getRowCount()));
            }
        }).start();

        // Примечания выбранной записи целиком.
        JTable table = new JTable(tableModel);
        table.getSelectionModel().addListSelectionListener(event -> {
            // A cleared selection also fires this listener and gives -1, hence the guard.
            if (table.getSelectedRow() >= 0) {
                resultArea.setText(String.valueOf(tableModel.getValueAt(table.getSelectedRow(), 3)));
            }
        });

        JFrame frame = new JFrame("Проверка объявлений");
        // Closing the window ends the JVM, including a check still running on its worker thread.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(topPanel, BorderLayout.NORTH);
        frame.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(resultArea)), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    // Runs a check on a worker thread with the user's data, then shows its text or its exception.
    static void runJob(Callable<String> job) {
        // The field values are read here on the Swing thread, before the worker starts, so the
        // worker never touches Swing components.
        String email = emailField.getText().trim();
        String password = new String(passwordField.getPassword());
        // Disabling both buttons keeps a second job from replacing listListUserData and the shared
        // fields mid-run. They are re-enabled through invokeLater once the job ends.
        checkAdsButton.setEnabled(false);
        checkReportButton.setEnabled(false);
        resultArea.setText("Проверка выполняется...");
        new Thread(() -> {
            String result;
            try {
                List<String> listOfStringsUserData = new ArrayList<>();
                listOfStringsUserData.add(email);
                listOfStringsUserData.add(password);
                // getOrDefault evaluates its default first, so getLocalHost runs even when
                // COMPUTERNAME is set. If it throws, the job ends in the catch below.
                listOfStringsUserData.add(System.getenv().getOrDefault("COMPUTERNAME", InetAddress.getLocalHost().getHostName()));
                listOfStringsUserData.add(System.getenv().getOrDefault("PROCESSOR_IDENTIFIER", System.getProperty("os.arch")));
                // Cleared first so the list holds exactly one entry, the current user's, at index
                // 0.
                listListUserData.clear();
                listListUserData.add(listOfStringsUserData);
                result = job.call();
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "Проверка прервана: " + ex;
            }
            // The lambda below needs an effectively final copy of result.
            String finalResult = result;
            SwingUtilities.invokeLater(() -> {
                resultArea.setText(finalResult);
                checkAdsButton.setEnabled(true);
                checkReportButton.setEnabled(true);
            });
        }).start();
    }

    // Отправка сообщения об ошибке на сервер. Ошибка отправки только выводится.
    static void sendErrorMessage(String text) {
        // The request maps "sendErrorMessage" to [[text]] and "CheckUser" to the current user.
        // Before the first job has run, listListUserData is empty and is sent as such.
        List<String> listOfStrings = new ArrayList<>();
        listOfStrings.add(text);
        List<List> listClientServer = new ArrayList<>();
        listClientServer.add(listOfStrings);
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
        mapStringListForServer.put("sendErrorMessage", listClientServer);
        mapStringListForServer.put("CheckUser", listListUserData);
        try {
            // Exceptions are printed and swallowed, so reporting an error never throws into the
            // caller.
            ClientSE.start(mapStringListForServer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
