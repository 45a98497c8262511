/*
 * Streams file data and text commands to an upload host over one plain TCP socket, opened in the
 * constructor and reopened on demand by sendCommand. Both the target address and the upload
 * progress live in the shared VideoUploadInfo: openSocket caches the resolved IP there, and
 * sendData advances the uploaded size and status fields as bytes go out. sendData sends one
 * segment per call, starting at the info's offset, and reports whether that segment or the whole
 * file was completed.
 */
package com.youku.pad;

import com.youku.pad.data.VideoUploadInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class UploadSocket {

	private VideoUploadInfo info = null;
	private Socket socket = null;

	/**
	 * Read once from the system property pad.upload.port, defaulting to 80.
	 */
	private final int port = Integer.getInteger("pad.upload.port", 80);
	private final int perUpload = 1024;

	public UploadSocket(VideoUploadInfo info) {
		this.info = info;
		openSocket();
	}

	/**
	 * Writes action unchanged, so the caller supplies any line terminator, then waits up to the
	 * 20-second socket timeout for one reply line; returns null if the write, the read or the
	 * socket open fails.
	 */
	public String sendCommand(String action) {

		try {
			F.out("SendCommand::" + action.trim());
			try {
				if (socket == null || socket.isClosed())
					openSocket();
				BufferedWriter bufW = new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream()));
				bufW.write(action);
				bufW.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			String received = br.readLine();
			F.out("Recieved::" + received);
			return received;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Send data from local file to remote target
	 */
	public boolean sendData() {
		// Sends at most segmentSize bytes from the file offset in chunks of up to perUpload bytes;
		// a fresh file stream is opened and skipped to the offset on each call.
		byte[] buffer = new byte[perUpload];

		long uploadedSize = info.getUploadedSize();
		int segmentSize = info.getSegmentSize();
		long fileSize = info.getSize();

		DataOutputStream dataout = null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(info.getFilePath());
			fs.skip(info.getOffset());
			dataout = new DataOutputStream(socket.getOutputStream());
			int readed = 0;

			while (true) {
				// While paused, it re-checks every 3 seconds and sends nothing.
				if (info.isPaused()) {
					Thread.currentThread().sleep(3000);
					continue;
				}
				// Shrinks the last chunk so the segment is not exceeded: with segmentSize 2500,
				// two 1024-byte reads give 2048, then the buffer becomes 452 bytes and readed
				// reaches 2500.
				if (readed + perUpload > segmentSize) {
					buffer = new byte[segmentSize - readed];
				}
				int temp11 = fs.read(buffer);
				// End of file before the segment is full counts as success only when the whole
				// file has been sent.
				if (temp11 < 0) {
					return uploadedSize == fileSize;
				}
				readed += temp11;

				dataout.write(buffer, 0, temp11);
				dataout.flush();

				uploadedSize += temp11;
				info.setUploadedSize(uploadedSize);
				// Status 1 marks the whole file as sent, while status 4 seen after a chunk stops
				// sending with false.
				if (uploadedSize == fileSize) {
					info.setStatus(1);
				}
				if (info.getStatus() == 4) {
					return false;
				}
				if (readed >= segmentSize) {
					return true;
				}
			}

		} catch (Exception e) {
			// Any failure sets status 2; closing dataout also closes the socket's output stream
			// and the socket.
			info.setStatus(2);
			e.printStackTrace();
			try {
				if (dataout != null)
					dataout.close();
				if (fs != null)
					fs.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	private void openSocket() {
		try {
			// On the first open only the host name is known; its resolved IP is stored back into
			// the info, so later reopens reach the same address. If opening fails, the error is
			// printed and socket keeps its previous value.
			String realAddr = info.getTargetIpAddr();
			if (realAddr == null) {
				realAddr = info.getTargetHost();
				socket = new Socket(realAddr, port);
				info.setTargetIpAddr(socket.getInetAddress().getHostAddress());

			} else {
				socket = new Socket(realAddr, port);
			}

			socket.setSoTimeout(20000);
			F.out("OpenSocket::" + socket.getInetAddress().getHostName() + ">>"
					+ socket.getInetAddress().getHostAddress() + ">>RealAddr:"
					+ realAddr);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the field lets the next sendCommand open a new socket.
	 */
	public void close(){
		if (socket != null && socket.isConnected()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
