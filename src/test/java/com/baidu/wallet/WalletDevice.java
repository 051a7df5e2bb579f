/*
 * Drives a scripted session. It reads the file named by the script property, builds a Device with
 * the hce and nfc switches, and signs in once for each leading signin line. It then launches the
 * app and feeds every other line to the dispatcher, printing the top screen's text after each
 * step. The dispatcher splits a line into a command word and the rest, and maps each word to one
 * Device call that parses its own extra arguments. A pay result recorded on the Device is printed
 * once and then set back to null, so it shows up under the command that produced it.
 */
package com.baidu.wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The runner: starts the wallet from its launcher under Robolectric, against the server stand-in,
 * and runs a script of user actions, printing the top screen's texts after each.
 * Run: mvn -q test -Dtest=WalletDevice -Dscript=FILE
 * Commands, one a line: tap ID|TEXT, type ID|HINT TEXT, pull ID (pull to refresh), scroll ID (to the
 * list's end), back, wait [SECONDS], shot FILE.png, dump,
 * signin (the host signs in its account), plugin PACKAGE COMPONENT (opens a plugin component by its
 * route), pay ORDER_INFO [PAY_FROM [PAY_AMOUNT]] and bindcard (a caller app starts the pay SDK),
 * rnauth [SDK_FROM [SERVICE_TYPE]] (a wallet module starts real-name verification), charge YUAN [GOODS] (a
 * shop's terminal scans the pay code on the screen and charges it),
 * reader AMOUNT [away] (a shop's reader asks the phone to pay AMOUNT yuan; away: the phone is taken
 * away before paying), contact NAME (in the contacts app the wallet opened, the user picks NAME).
 * Settings: -Dhce=off (no host card emulation), -Dnfc=off (NFC switched off).
 * $SMS in a line stands for the SMS code the server last sent, as the phone shows it.
 * A line starting with # is a comment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletDevice {

    @Test
    public void run() throws Exception {
        // Without -Dscript the list is empty, so the run only launches the app and prints the
        // first screen.
        String script = System.getProperty("script");
        List<String> lines = script == null ? List.of() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        Device device = new Device();
        // A feature is off only when its property is exactly off. An absent property leaves it on.
        device.features(!"off".equals(System.getProperty("hce")), !"off".equals(System.getProperty("nfc")));
        try {
            int start = 0;
            // Only signin lines at the very start run before launch, so the launcher already sees
            // a signed-in account. A blank or comment line ends this prefix, and any later signin
            // goes through the dispatcher after launch.
            while (start < lines.size() && lines.get(start).trim().equals("signin")) {
                device.signIn();
                System.out.println("> signin");
                start++;
            }
            device.launch();
            System.out.print(device.screenText());
            for (String line : lines.subList(start, lines.size())) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // $SMS is replaced before parsing with what smsCode returns at this point, so it
                // is the code sent by an earlier command.
                run(device, line.replace("$SMS", device.smsCode()));
                System.out.print(device.screenText());
                if (device.payResult != null) {
                    System.out.println("-- pay SDK reported: " + device.payResult);
                    device.payResult = null;
                }
            }
        } finally {
            // Closing in finally releases the Device even when a command throws, for example on an
            // unknown command.
            device.close();
        }
    }

    private static void run(Device device, String line) throws Exception {
        // Limit 2 keeps the argument whole, so tap and contact can take texts with spaces. For
        // example, "type wallet_phone 139 0013" gives the id wallet_phone and the text "139 0013".
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                device.tap(arg);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                device.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "pull":
                device.pull(arg);
                break;
            case "scroll":
                device.scroll(arg);
                break;
            case "back":
                device.back();
                break;
            case "wait":
                // The wait defaults to 1 second. A non-numeric argument throws
                // NumberFormatException, which ends the run.
                device.waitFor(arg.isEmpty() ? 1 : Long.parseLong(arg));
                break;
            case "shot":
                device.shot(arg);
                System.out.println("(wrote " + arg + ")");
                break;
            case "dump":
                System.out.print(device.dump());
                break;
            case "signin":
                device.signIn();
                break;
            case "plugin": {
                // plugin reads two words, so with only one word a[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] a = arg.split("\\s+");
                device.openPlugin(a[0], a[1]);
                break;
            }
            case "pay": {
                String[] a = arg.split("\\s+");
                Map<String, String> extra = new HashMap<>();
                // pay_from is always present and is empty when not given. pay_amount is added only
                // when a third word is given.
                extra.put("pay_from", a.length > 1 ? a[1] : "");
                if (a.length > 2) {
                    extra.put("pay_amount", a[2]);
                }
                device.pay(a[0], extra);
                break;
            }
            case "bindcard":
                device.bindCard();
                break;
            case "charge": {
                String[] a = arg.split("\\s+", 2);
                // When charge is given only an amount, the goods name defaults to 商品.
                System.out.println("-- shop's terminal: " + device.charge(a[0], a.length > 1 ? a[1] : "商品"));
                break;
            }
            case "contact":
                device.pickContact(arg);
                break;
            case "rnauth": {
                String[] a = arg.split("\\s+");
                Map<String, String> params = new HashMap<>();
                // An empty argument splits into one empty string, so sdk_from falls back to 4 and
                // service_type to 0.
                params.put("sdk_from", a[0].isEmpty() ? "4" : a[0]);
                params.put("service_type", a.length > 1 ? a[1] : "0");
                device.rnAuth(params);
                break;
            }
            case "reader": {
                String[] a = arg.split("\\s+");
                // Any second word other than away is ignored, and the phone then stays in place.
                List<String> replies = device.reader(a[0], a.length > 1 && a[1].equals("away"));
                System.out.println(replies.isEmpty() ? "-- the phone does not answer" : "-- phone replies: " + replies);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }
}
