/*
 * Runs shell commands by starting sh, or su when root is requested. Each command is written to the
 * shell's stdin followed by a newline, then exit is written. Every overload ends in the array
 * version, and result text is captured by default. Output and error streams are drained on
 * separate threads before waiting for exit. The exit code and any captured text come back in a
 * CommandResult.
 */
package com.tortemex.video.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * <pre>
 *     desc  : utils about shell
 * </pre>
 */
public final class ShellUtils {

    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 执行指令
     *
     * @param command 指令
     * @param isRoot  是否root
     * @return 执行结果 {@link CommandResult}
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }


    public static CommandResult execCmd(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which the array overload answers with result -1 and
        // null messages.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }


    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }


    public static CommandResult execCmd(String command, boolean isRoot,
                                        boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }


    public static CommandResult execCmd(List<String> commands, boolean isRoot,
                                        boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    public static CommandResult execCmd(String[] commands, boolean isRoot,
                                        boolean isNeedResultMsg) {
        // Only waitFor replaces -1, so a failure to start or talk to the process still returns -1.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped rather than written.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit ends the shell after the last command, so both streams reach end
            // of file and the reader threads and waitFor can finish.
            os.writeBytes("exit\n");
            os.flush();
            // Without messages the builders stay null; readLines still drains both streams but
            // keeps nothing, and the result's message fields are null.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            successResult = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8")
            );
            errorResult = new BufferedReader(
                    new InputStreamReader(process.getErrorStream(), "UTF-8")
            );
            // Both pipes are read to their end before waitFor, stderr on its own thread, as a
            // shell blocked on a full pipe never exits. The lines are kept only when
            // isNeedResultMsg is true, concatenated without separators.
            Thread errorReader = readLines(errorResult, errorMsg);
            readLines(successResult, successMsg).join();
            errorReader.join();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os, successResult, errorResult);
            // Destroyed in every path, including after an exception, so no shell process is left
            // running.
            if (process != null) process.destroy();
        }
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }

    /** Starts a thread that reads reader to its end, appending each line to msg unless it is null. */
    private static Thread readLines(final BufferedReader reader, final StringBuilder msg) {
        // Lines are appended without separators, so "a" and "b" become "ab".
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String s;
                    while ((s = reader.readLine()) != null) {
                        if (msg != null) msg.append(s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        return thread;
    }

    /**
     * Holds the exit code, or -1 when nothing ran or an exception occurred. The message fields are
     * null when capture was off or no commands were given.
     */
    public static class CommandResult {


        public int result;


        public String successMsg;


        public String errorMsg;


        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
