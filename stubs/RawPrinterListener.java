// Stand-in for network receipt and label printers (outside things, not part of the program).
// Listens on 127.0.0.1 ports and appends every byte a connection sends to a file, as a raw
// socket printer (port 9100 style) would print it. Started by stubs/cups-printers.sh.
// Usage: java RawPrinterListener.java PORT=FILE [PORT=FILE ...]
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RawPrinterListener {
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            ServerSocket server = new ServerSocket(Integer.parseInt(pair[0]), 50, InetAddress.getLoopbackAddress());
            String file = pair[1];
            new Thread(() -> serve(server, file)).start();
        }
    }

    private static void serve(ServerSocket server, String file) {
        while (true) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                byte[] data = in.readAllBytes();
                synchronized (RawPrinterListener.class) {
                    try (OutputStream out = new FileOutputStream(file, true)) {
                        out.write(data);
                    }
                }
            } catch (Exception e) {
                System.err.println("listener " + server.getLocalPort() + ": " + e);
            }
        }
    }
}
