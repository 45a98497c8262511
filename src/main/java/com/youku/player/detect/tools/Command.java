/*
 * Runs an external program and returns its merged stdout and stderr as text, one line per output
 * line, optionally dropping lines through a Filter. A static ProcessBuilder and lock are shared by
 * every instance, so only one command runs at a time; output is polled about every 100 ms until
 * the process exits or the timeout (20 s by default) passes, and the process is then destroyed.
 */
package com.youku.player.detect.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Command {
	/**
	 * Its command list is replaced on each run, so it is only touched while the lock is held.
	 */
	private static java.lang.ProcessBuilder processBuilder = new ProcessBuilder();
	private static Lock lock = new ReentrantLock();

	private int mTimeout;
	private String[] command;
	private Filter filter;

	public Command(String... command) {
		this(20 * 1000, command);
	}

	public Command(int timeout, String... command) {
		this.mTimeout = timeout;
		this.command = command;
	}

	public String getOutput() {
		return execute();
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	private String execute() {
		String result = null;
		Process process = null;
		try {
			try {
				lock.lock();
				// Merging stderr into stdout puts error messages into the result too.
				process = processBuilder.command(command)
						.redirectErrorStream(true).start();
				result = readOutput(process);
			} catch (Exception e) {
				// On failure result stays null, so getOutput returns null rather than an empty
				// string.
				e.printStackTrace();
			}
		} finally {
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The lock is held through the whole read, so a command that hangs blocks every other
			// Command for up to its timeout.
			lock.unlock();
		}

		return result;
	}

	private String readOutput(Process process) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		InputStream in = null;
		try {
			in = process.getInputStream();
			if (in != null) {
				reader = new BufferedReader(new InputStreamReader(in));
			}

			long start = System.currentTimeMillis();
			while (true) {
				try {
					// exitValue throws IllegalThreadStateException while the process runs, which
					// tests for exit without blocking; after exit one last read collects what is
					// still buffered.
					process.exitValue();
					readLines(sb, start, reader);
					break;
				} catch (java.lang.IllegalThreadStateException e) {
					readLines(sb, start, reader);// Read for a while when the
													// process is running
					if (isTimedOut(start)) {
						// E.g. with the 20000 ms default, a program that never exits is read about
						// every 100 ms and dropped once more than 20000 ms have passed.
						break;
					}
					sleep(100);
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	private void readLines(StringBuilder sb, long start, BufferedReader reader) {
		if (reader != null) {
			try {
				String line;
				while (reader.ready() && (line = reader.readLine()) != null) {
					// readLine is called only when input is ready, so it does not wait for output
					// that has not arrived; the caller checks the timeout between reads.
					if (isTimedOut(start)) {
						break;
					}

					// A filter returning true skips the line.
					if (filter != null && filter.filter(line)) {
						continue;
					}

					sb.append(line);
					sb.append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isTimedOut(long start) {
		// Strictly greater, so exactly mTimeout ms has not yet timed out.
		return System.currentTimeMillis() - start > mTimeout;
	}

	public void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public interface Filter {
		boolean filter(String line);
	}

}
