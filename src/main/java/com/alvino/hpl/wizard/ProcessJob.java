/*
 * Runs one script task as a background job over a database session. run() lowers the thread
 * priority and calls execute(), which opens a session, queries the server, performs a fixed series
 * of session reads and property writes, and turns the response into counters and a final status.
 * Output reaches the job through write(), collects in outputBuffer and is passed line by line to
 * an optional LineSink. JobListeners hear of status changes with flag 1 and operation changes with
 * flag 4. sessionLock guards the session fields shared with stop(), and outputLock guards the
 * buffer and sink state shared with setLineListener().
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.runtime.ByteSink;
import com.alvino.hpl.runtime.Session;
import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.workspace.JobEvent;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobListener;
import com.alvino.ifxstudio.api.workspace.JobProcessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessJob implements JobProcessor, Cloneable, ByteSink {

	DatabaseSessionContext context;

	ItemRecord task;

	Session session;
	Session fallbackSession;

	/**
	 * Held whenever session or fallbackSession is opened, closed or cleared, because stop() may
	 * run on another thread during execute().
	 */
	private Object sessionLock = new Object();
	/**
	 * Guards outputBuffer, lineListener and lastLineEmpty between the output callbacks and
	 * setLineListener().
	 */
	private Object outputLock = new Object();
	/**
	 * Set by stop(); execute() checks it only once, after the final reads, to pick status 5.
	 */
	boolean stopped;
	/**
	 * Replaced by a new array on every add or remove; null means no listener was ever added.
	 */
	JobListener[] jobListeners;
	/**
	 * One event object reused for every notification; it is created together with the first
	 * listener, so notifyJobChanged can use it whenever jobListeners is non-null.
	 */
	protected JobEvent jobEvent;
	HashMap properties;
	int status;
	String currentOperation;
	long startTime;
	/**
	 * counter and attempts receive result[0] and result[1] from parseOutput and are exposed by
	 * getCounter keys 2 and 4.
	 */
	long counter;
	long endTime;

	int attempts;

	static String primaryPrefix = decodeString("");
	static String secondaryPrefix = decodeString("");
	/**
	 * Timeout in milliseconds for the bounded session.readString calls in execute().
	 */
	static int waitTimeoutMs = 5000;
	static int retryCount = 5;

	/**
	 * Holds all raw output plus the summary lines execute() adds; getProgress returns its text,
	 * and nextLine and nextPendingLine drain it for the line sink.
	 */
	com.alvino.hpl.util.TextBuffer outputBuffer = new com.alvino.hpl.util.TextBuffer();
	LineSink lineListener;

	String label;
	String resultText;

	/**
	 * Scheduled every second by execute() and cancelled in finish(); java.util.Timer rejects new
	 * schedules after cancel, so one instance runs execute() once.
	 */
	private JobTimerTask timerTask;
	private Timer timer;
	public static final int FLAG_MASK = 0X8800000;
	public static final int DEFAULT_OPTIONS = 0X65;
	public static final String EMPTY_TEXT = "";

	/**
	 * Only stores references and creates the timer; no session is opened until execute().
	 */
	public ProcessJob(DatabaseSessionContext context, ItemRecord task) {

		this.context = context;
		this.task = task;
		timerTask = new JobTimerTask(this, null);
		timer = new Timer();

	}

	/**
	 * Marks the job queued with status 1 and clears the operation text; listeners hear of it
	 * through setStatus.
	 */
	public void enqueue() {

		setStatus(1);
		currentOperation = null;

	}

	protected void setStatus(int newStatus) {

		status = newStatus;
		notifyJobChanged(1);

	}

	public void setLineListener(LineSink listener) {

		synchronized (outputLock) {

			lineListener = listener;

		}

	}

	public void run() {

		try {

			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			Thread.currentThread().setName(decodeString("") + task.getTitle() + EMPTY_TEXT);
			execute();

		} catch (Exception exception) {

			exception.printStackTrace();
			// An exception leaving execute() ends as status 4; finish() has already run in
			// execute()'s finally block.
			setStatus(4);

		}

	}

	public void stop() {

		// The flag is raised before taking sessionLock, so it is set even while execute() holds
		// the lock.
		stopped = true;

		synchronized (sessionLock) {

			if (session != null) {

				try {

					// A failure of this write is ignored so that close and flush still run.
					session.writeInt(2000);

				} catch (Exception exception) {
				}

				session.close();
				session.flush();

			}

		}

	}

	/**
	 * Resuming is not supported; every call throws.
	 */
	public void resume() throws UnsupportedOperationException {

		throw new UnsupportedOperationException();

	}

	public void cancel() {

		stop();

	}

	public void addJobListener(JobListener listener) {

		if (jobListeners == null) {

			jobListeners = new JobListener[] { listener };

		} else {

			JobListener src[] = new JobListener[jobListeners.length + 1];
			System.arraycopy(jobListeners, 0, src, 0, jobListeners.length);
			src[jobListeners.length] = listener;
			jobListeners = src;

		}

		if (jobEvent == null) {

			jobEvent = new JobEvent(this);

		}

	}

	public void removeJobListener(JobListener listener) {

		if (jobListeners == null) {

			return;

		}

		final int len = jobListeners.length;

		// Removes only the first entry identical (==) to the listener; an unknown listener leaves
		// the array unchanged. Example: removing index 1 from [a, b, c] copies a, then c into
		// index 1, giving [a, c]. Removing the last one leaves an empty array, not null.
		for (int index = 0; index < len; index++) {

			if (jobListeners[index] == listener) {

				JobListener destination[] = new JobListener[len - 1];

				if (index > 0) {

					System.arraycopy(jobListeners, 0, destination, 0, index);

				}

				if (index + 1 < len) {

					System.arraycopy(jobListeners, index + 1, destination, index, len - index - 1);

				}

				jobListeners = destination;
				return;

			}

		}

	}

	protected void notifyJobChanged(int flags) {

		if (jobListeners != null) {

			// The flags are overwritten on the shared event before each broadcast, so a listener
			// must read them during its call.
			jobEvent.setFlags(flags);

			final int len = jobListeners.length;

			for (int i = 0; i < len; i++) {

				jobListeners[i].jobChanged(jobEvent);

			}

		}

	}

	/**
	 * This job exposes no studio actions: both action queries return false and there is no action
	 * processor.
	 */
	public boolean isActionSupported(int actionId) {

		return false;

	}

	public boolean isActionEnabled(int actionId) {

		return false;

	}

	public StudioActionProcessor getActionProcessor() {

		return null;

	}

	public int getStatus() {

		return status;

	}

	public JobException getError() {

		return null;

	}

	public int getPercentComplete() {

		return 0;

	}

	public long getStartTime() {

		return startTime;

	}

	public Object getProgress(Object key) {

		// Only the single key compared here returns the buffered output; every other key gives
		// EMPTY_TEXT.
		if (key.equals(decodeString(""))) {

			String s = outputBuffer.toString();

			if (s == null) {

				s = EMPTY_TEXT;

			}

			return s;

		}

		return EMPTY_TEXT;

	}

	public long getCounter(Object key) {

		try {

			// The key must be an Integer; any other type throws inside the try and yields -1. Key
			// 2 gives counter, 4 attempts, 5 zero, and 1, 3 or any other value -1.
			switch ((Integer) key) {

			case 2:
				return counter;

			case 4:
				return attempts;

			case 5:
				return 0;

			case 1:
			case 3:
			default:
				return -1;

			}

		} catch (Exception exception) {
		}

		return -1;

	}

	public Object getCurrentOperation(Object param) {

		return currentOperation;

	}

	public Object getProperty(Object key) {

		if (properties == null) {

			return null;

		}

		return properties.get(key);

	}

	public void setProperty(Object key, Object value) {

		if (properties == null) {

			properties = new HashMap();

		}

		properties.put(key, value);

	}

	/**
	 * Takes the first of six marker tokens found, in array order, and keeps the whole line around
	 * it. A case-insensitive pattern's first group, when positive, goes to result[1] and its line
	 * replaces the kept one. A second pattern's first group goes to result[0]. The kept line is
	 * copied into last, or last is emptied when none was kept. Returns -1 when a marker or a
	 * positive count was found, otherwise 0.
	 */
	public static int parseOutput(String text, StringBuffer last, int[] result) {

		int kbIndex = -1;
		String kbLine = null;
		int errors = 0;

		String kbTokens[] = { decodeString(""),
				decodeString(""),
				decodeString(""),
				decodeString(""),
				decodeString(""),
				decodeString("")

		};

		for (String token : kbTokens) {

			if ((kbIndex = text.indexOf(token)) >= 0) {

				break;

			}

		}

		if (kbIndex >= 0) {

			int start;

			// Walks back to the previous newline or index 0, then forward to the next newline or
			// the end. Example: in "ab\ncd" with a hit at 4, start is 2 and end is 5, and trim
			// drops the leading newline, leaving "cd".
			for (start = kbIndex; start > 0; start--) {

				if (text.charAt(start) == (char) 0X0A) {

					break;

				}

			}

			int end;

			for (end = start + 1; end < text.length(); end++) {

				if (text.charAt(end) == (char) 0X0A) {

					break;

				}

			}

			kbLine = text.substring(start, end).trim();
			errors = -1;

		}

		int hits = 0;

		// Both slots start at zero, so a pattern that does not match leaves its slot 0.
		result[0] = 0;
		result[1] = 0;

		Pattern pattern = Pattern.compile(decodeString(""), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		if (matcher.find()) {

			hits = com.alvino.hpl.model.DatabaseUtil.parseInt(matcher.group(1));

			if (hits > 0) {

				int start;

				for (start = matcher.start(); start > 0; start--) {

					if (text.charAt(start) == (char) 0X0A) {

						break;

					}

				}

				int end;

				for (end = start + 1; end < text.length(); end++) {

					if (text.charAt(end) == (char) 0X0A) {

						break;

					}

				}

				kbLine = text.substring(start, end).trim();

				// A marker hit may already have set -1; a positive count keeps the result at -1
				// either way.
				if (errors == 0) {

					errors = -1;

				}

				result[1] = hits;

			}

		}

		pattern = Pattern.compile(decodeString(""), Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(text);

		if (matcher.find()) {

			result[0] = com.alvino.hpl.model.DatabaseUtil.parseInt(matcher.group(1));

		}

		if (kbLine != null) {

			// The caller's buffer is fully replaced, so no text from an earlier call remains.
			last.replace(0, last.length(), kbLine);

		} else {

			last.setLength(0);

		}

		return errors;

	}

	private void execute() throws Exception {

		try {

			startTime = System.currentTimeMillis();

			// Starts the one-second timer task; the finally block cancels it through finish().
			timer.schedule(timerTask, 1000, 1000);

			String baseProfileName = context.getBaseProfileName();
			// Drops sessions and output from any earlier run before a new session is opened.
			releaseSessions();
			outputBuffer.clear();

			String promptText = null;

			// The session is assigned under sessionLock, so a concurrent stop() sees either no
			// session or the opened one.
			synchronized (sessionLock) {

				currentOperation = new StringBuffer().append(decodeString(""))
						.append(baseProfileName).toString();
				setStatus(2);
				session = com.alvino.hpl.explorer.LibraryLauncher
						.openSession(context);

			}

			// A failure here is only printed; promptText stays null and the later branch for a
			// missing prompt is taken.
			try {

				promptText = context.getBaseSession().getProfile().getParameterValue(decodeString(""));

			} catch (Exception exception) {

				exception.printStackTrace();

			}

			String dbVersion = null;

			try {

				// The first column of the first row becomes dbVersion, trimmed; an SQL error
				// leaves it null, which skips the version properties below.
				ResultSet result = context.getCurrentAccessor().executeResults(decodeString(""));

				if (result != null) {

					if (result.next()) {

						dbVersion = result.getString(1);

						if (dbVersion != null) {

							dbVersion = dbVersion.trim();

						}

						result.close();

					}

				}

			} catch (SQLException exception) {
			}

			session.removeListener(this);
			session.addListener(this);
			session.setEnabled(true);
			currentOperation = decodeString("");
			notifyJobChanged(4);

			label = task.describe(context);

			// The statement runs when the task has a pattern or its pattern is empty; it holds
			// sessionLock, and SQL errors are only printed.
			if (task.hasPattern() || (task.getPattern() != null && task.getPattern().length() == 0)) {

				synchronized (sessionLock) {

					try {

						PreparedStatement statement = context.getConnection()
								.prepareStatement(decodeString(""));
						statement.setInt(1, task.getRecordId());
						statement.execute();
						statement.close();

					} catch (SQLException exception) {
						exception.printStackTrace();
					}

				}

			} else {

				fallbackSession = null;

			}

			currentOperation = decodeString("");
			notifyJobChanged(4);
			session.setEnabled(false);

			String output;

			if (session.isOpen()) {

				output = session.readString(decodeString(""), waitTimeoutMs);

			} else {

				output = session.readString(decodeString(""), waitTimeoutMs);

			}

			// A null read becomes EMPTY_TEXT; any other result is trimmed and stored in
			// outputBuffer with a newline.
			if (output == null) {

				output = EMPTY_TEXT;

			} else {

				output = output.trim();

			}

			outputBuffer.append(new StringBuffer().append(output).append((char) 0X0A).toString());
			session.setProperty(decodeString(""), decodeString(""));
			session.setProperty(decodeString(""), context.getDatabaseName());

			// Version properties are written only when a version was read and its lower-case form
			// lacks the prefix compared here.
			if (dbVersion != null && !dbVersion.toLowerCase().startsWith(decodeString(""))) {

				session.setEnabled(true);
				session.setProperty(decodeString(""), dbVersion);
				session.setProperty(decodeString(""), dbVersion);
				session.setEnabled(false);

			}

			if (session.isOpen()) {

				output = session.readString(decodeString(""), waitTimeoutMs);

			} else {

				output = session.readString(decodeString(""), waitTimeoutMs);

			}

			if (output == null) {

				output = EMPTY_TEXT;

			} else {

				output = output.trim();

			}

			// Output from this read is kept only when it is non-empty after trimming.
			if (output.length() > 0) {

				outputBuffer.append(new StringBuffer().append(output).append(decodeString("")).toString());

			}

			if (!context.isServerChanged()) {

				session.setProperty(decodeString(""), EMPTY_TEXT);

			}

			Book book = task.getReference();

			if (book != null) {

				if (book.getPageCount() > 0) {

					Page page = book.getPage(0);

					if (page.hasNoCode()) {

						String label = page.getLabel();

						int pos;

						if (session.isOpen()) {

							pos = label.lastIndexOf(EMPTY_TEXT);

						} else {

							pos = label.lastIndexOf(EMPTY_TEXT);

						}

						// Because pos is positive, the shortened label always keeps at least one
						// character.
						if (pos != -1 && pos > 0) {

							label = label.substring(0, pos);
							session.setEnabled(true);
							session.setProperty(decodeString(""), label);
							session.setEnabled(false);

						}

					}

				}

			}

			String itemPrompt = EMPTY_TEXT;

			// Without a profile prompt the session is read once more and itemPrompt stays empty;
			// with one, the prompt plus a suffix goes before the task label.
			if (promptText == null) {

				if (session.isOpen()) {

					session.readString(decodeString(""), waitTimeoutMs);

				} else if (session.hasMore()) {

					session.readString(decodeString(""), waitTimeoutMs);

				} else {

					session.readString(decodeString(""), waitTimeoutMs);

				}

			} else if (session.isOpen()) {

				itemPrompt = new StringBuffer().append(promptText).append(decodeString("")).toString();

			} else {

				itemPrompt = new StringBuffer().append(promptText).append(decodeString("")).toString();

			}

			String taskText = new StringBuffer().append(itemPrompt).append(label).toString();

			// Only a prompt with a space after its first character triggers this; the text is
			// split seven characters past the found position.
			if (promptText != null && promptText.indexOf((char) 0X20) > 0) {

				int pos = taskText.indexOf(decodeString(""));

				if (pos >= 0) {

					taskText = new StringBuffer().append(EMPTY_TEXT)
							.append(taskText.substring(0, pos + 7)).append(EMPTY_TEXT)
							.append(taskText.substring(pos + 7)).toString();

				}

			}

			String indicator;

			if (session.isOpen()) {

				indicator = decodeString("");

			} else if (session.hasMore()) {

				indicator = decodeString("");

			} else {

				indicator = decodeString("");

			}

			currentOperation = decodeString("");
			notifyJobChanged(4);
			session.setEnabled(true);
			// Sends the assembled task text with timeout 0; the response is what parseOutput
			// examines, and flushPendingLines then passes any buffered lines to the sink.
			String response = session.readString(taskText, 0);
			flushPendingLines();

			int errors = 0;
			session.setEnabled(false);
			// counterText is logged to outputBuffer and becomes the fallback error count when
			// parseOutput returns 0.
			String counterText = session.readString(indicator, waitTimeoutMs);
			session.setEnabled(true);
			outputBuffer.append(new StringBuffer().append(decodeString("")).append(counterText).append((char) 0X0A).toString());

			// A stop during the run gives status 5 and skips parsing, so counter, attempts and
			// resultText keep their earlier values.
			if (stopped) {

				setStatus(5);

			} else {

				StringBuffer kb = new StringBuffer();
				int[] counterResult = new int[2];
				errors = parseOutput(response, kb, counterResult);
				counter = counterResult[0];
				attempts = counterResult[1];

				if (kb.length() > 0) {

					resultText = kb.toString();

				}

				// Example: parseOutput returns 0 and counterText parses to 3, so errors is 3 and
				// the status is 4; both zero give status 3.
				if (errors == 0) {

					errors = com.alvino.hpl.model.DatabaseUtil.parseInt(counterText);

				}

				if (errors == 0) {

					setStatus(3);

				} else {

					setStatus(4);

				}

			}

		} finally {

			// Runs even when execute throws, so the timer is cancelled and sessions released;
			// endTime fixes getElapsedSeconds from now on.
			currentOperation = EMPTY_TEXT;
			endTime = System.currentTimeMillis();
			finish();

		}

	}

	/**
	 * Flushes and clears both session fields under sessionLock, so stop() cannot act on a session
	 * while it is being released.
	 */
	void releaseSessions() {

		synchronized (sessionLock) {

			if (session != null) {

				session.flush();
				session = null;

			}

			if (fallbackSession != null) {

				fallbackSession.flush();
				fallbackSession = null;

			}

		}

	}

	public String getResultText() {

		return resultText;

	}

	void finish() {

		timer.cancel();

		// The pattern is written back only when the task has one; SQL errors are printed and
		// sessions are still released.
		if (task.hasPattern()) {

			try {

				PreparedStatement statement = context.getConnection()
						.prepareStatement(decodeString(""));
				statement.setString(1, task.getPattern());
				statement.setInt(2, task.getRecordId());
				statement.execute();
				statement.close();

			} catch (SQLException exception) {
				exception.printStackTrace();
			}

		}

		releaseSessions();

	}

	/**
	 * Bytes become a String in the platform default charset and are appended. When a sink is set,
	 * each line from nextLine loses one leading session text or fixed prefix, checked in that
	 * order, and goes to the sink with a newline.
	 */
	public void write(byte[] data, int off, int len) {

		if (len > 0) {

			String input = new String(data, off, len);

			synchronized (outputLock) {

				outputBuffer.append(input);

				if (input != null && input.length() > 0) {

					if (lineListener != null) {

						String prompt = session.getText();
						String line;

						while ((line = outputBuffer.nextLine()) != null) {

							if (line.startsWith(prompt)) {

								line = line.substring(prompt.length());

							} else if (line.startsWith(primaryPrefix)) {

								line = line.substring(primaryPrefix.length());

							} else if (line.startsWith(secondaryPrefix)) {

								line = line.substring(secondaryPrefix.length());

							}

							// Runs of empty lines collapse to one. Example: lines "a", "", "", "b"
							// reach the sink as "a", "", "b".
							boolean empty = line.length() == 0;

							if (!empty || !lastLineEmpty) {

								lineListener.writeLine(new StringBuffer().append(line).append((char) 0X0A)
										.toString());

							}

							lastLineEmpty = empty;

						}

					}

				}

			}

		}

	}

	/**
	 * Drains nextPendingLine after the main command and trims the session text from both ends;
	 * unlike write(), it keeps every empty line and leaves the fixed prefixes in place.
	 */
	private void flushPendingLines() {

		synchronized (outputLock) {

			if (lineListener != null) {

				String prompt = session.getText();
				String line;

				while ((line = outputBuffer.nextPendingLine()) != null) {

					if (line.startsWith(prompt)) {

						line = line.substring(prompt.length());

					}

					if (line.endsWith(prompt)) {

						line = line.substring(0, line.length() - prompt.length());

					}

					lineListener.writeLine(new StringBuffer().append(line).append((char) 0X0A).toString());

				}

			}

		}

	}

	/**
	 * Accepts bytes and does nothing with them.
	 */
	public void append2(byte[] data, int off, int len) {
	}

	public String getDescription() {

		return task.describe(context);

	}

	/**
	 * Whole seconds, truncated: 2,999 ms gives 2. It is 0 before start and uses the current time
	 * until endTime is set.
	 */
	public int getElapsedSeconds() {

		if (startTime == 0) {

			return 0;

		}

		long end = endTime;

		if (end == 0) {

			end = System.currentTimeMillis();

		}

		return (int) ((end - startTime) / 1000);

	}

	public String getTaskName() {

		return task.getTitle();

	}

	/**
	 * Kept across write() calls under outputLock, so a run of empty lines split over two chunks
	 * still collapses.
	 */
	private boolean lastLineEmpty;

	// XORs every character with a repeating five-value key.
	private static String decodeString(String value) {

		char[] buffer = value.toCharArray();
		int length = buffer.length;
		int i = 0;

		while (i < length) {

			buffer[i] ^= (i % 5 == 0 ? 74

					: (i % 5 == 1 ? 105

							: (i % 5 == 2 ? 93 :
									(i % 5 == 3 ? 47 : 69))));

			i++;

		}

		return new String(buffer);

	}

}
