/* Stand-in for the streaming server that the app uploads to, which is not here: it does the
 * server's side of Uploader's protocol, on 127.0.0.1. */
package streamserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * StreamServer PORT NICKNAME:PASSWORD ... listens on 127.0.0.1:PORT, takes the accounts given,
 * and prints a line for each stream it received.
 */
public class StreamServer {
	public static void main(String[] args) throws IOException {
		Map<String, String> accounts = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			accounts.put(args[i].substring(0, colon), args[i].substring(colon + 1));
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			Socket client = server.accept();
			new Thread(() -> serve(client, accounts)).start();
		}
	}

	private static void serve(Socket client, Map<String, String> accounts) {
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			// the bandwidth test, then one byte of answer
			in.readFully(new byte[10000]);
			out.write(1);
			// the stream info: "P1F", width, height, codec, 0, 0, audio rate, 1, audio bits
			byte[] info = new byte[1537];
			in.readFully(info);
			String codec = info[7] == 5 ? "MPEG-4" : info[7] == 3 ? "H.263" : "codec " + info[7];
			String video = word(info, 3) + "x" + word(info, 5) + " " + codec;
			String welcome = "Welcome: " + new String(info, 0, 3) + " stream, video " + video + ", audio "
					+ word(info, 10) + " Hz " + word(info, 13) + " bits";
			out.write(Arrays.copyOf(welcome.getBytes(), 3073));
			// the account: nickname, password, title, 20 bytes each, then '1' for friends only
			byte[] account = new byte[61];
			in.readFully(account);
			String nickname = text(account, 0);
			byte[] answer = new byte[61];
			answer[0] = (byte) (text(account, 20).equals(accounts.get(nickname)) ? 1 : 0);
			out.write(answer);
			if (answer[0] == 0) {
				System.out.println("refused the account " + nickname);
				return;
			}
			// the frames: 'F', 0, 0, timestamp delta, size, then 0x08 audio or 0x09 video; the data
			int[] frames = new int[2];
			long[] bytes = new long[2];
			byte[] header = new byte[8];
			while (in.read(header, 0, 1) == 1) {
				in.readFully(header, 1, 7);
				if (header[0] != 'F')
					throw new IOException("not a frame header");
				int audio = header[7] == 8 ? 1 : 0;
				in.readFully(new byte[word(header, 5)]);
				frames[audio]++;
				bytes[audio] += word(header, 5);
			}
			System.out.println("stream \"" + text(account, 40) + "\" by " + nickname + ", friends only "
					+ (account[60] == '1') + ", video " + video + ": " + frames[0] + " video frames, "
					+ bytes[0] + " bytes; " + frames[1] + " audio frames, " + bytes[1] + " bytes");
		} catch (IOException e) {
			System.out.println("connection ended: " + e.getMessage());
		}
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
	}

	/** A zero-padded field of 20 bytes. */
	private static String text(byte[] b, int i) {
		int end = i;
		while (end < i + 20 && b[end] != 0)
			end++;
		return new String(b, i, end - i);
	}
}
