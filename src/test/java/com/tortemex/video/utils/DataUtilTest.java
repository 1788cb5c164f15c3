/*
 * Checks DataUtil.getVideoUrl's choice among a bean's files by useType, ShellUtils.execCmd on
 * output larger than a pipe holds, and FileUtils.writeToFile's result when its folder cannot
 * exist. files() builds the file lists from JSON with Gson, deriving each URL from its useType.
 */
package com.tortemex.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.video.bean.ChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

/**
 * The utils: the player takes the best file a bean lists (mp4500k, else mp4350k, else mp41M, else
 * none); the shell and file helpers report what they did.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void picksTheBestFileTheBeanLists() {
        assertEquals("http://v/500.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4350k", "mp4500k")));
        assertEquals("http://v/350.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4350k")));
        // A plain "mp4" is not in the preferred list, so mp41M wins; with only "mp4" the result is
        // the empty string.
        assertEquals("http://v/1M.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4")));
        assertEquals("", DataUtil.getVideoUrl(files("mp4")));
    }

    @Test(timeout = 30000)
    public void aShellCommandWithMoreOutputThanAPipeHoldsEnds() {
        // Each seq writes 100000 lines, far more than a pipe buffer, once to stdout and once to
        // stderr; the 30 s timeout stops the test if a stream is never drained.
        ShellUtils.CommandResult done = ShellUtils.execCmd("seq 100000; seq 100000 >&2", false);
        assertEquals(0, done.result);
        // Lines are joined without separators, so the tail is "99998" + "99999" + "100000".
        assertTrue(done.successMsg.endsWith("9999899999100000"));
        assertEquals(done.successMsg, done.errorMsg);
    }

    @Test
    public void aFileThatCannotBeWrittenIsReportedSo() throws Exception {
        assertTrue(FileUtils.writeToFile(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(new byte[] {1, 2}), "a.bin", "written"));
        // a plain file where the folder should be: nothing can be written under it
        File folder = FileUtils.getFile(RuntimeEnvironment.getApplication(), "b.bin", "blocked").getParentFile();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        assertFalse(FileUtils.writeToFile(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(new byte[] {1, 2}), "b.bin", "blocked"));
    }

    private static List<ChannelBean.VideoFilesBean> files(String... useTypes) {
        // The comma goes in only once the builder holds more than "[", that is before every entry
        // but the first.
        StringBuilder json = new StringBuilder("[");
        for (String type : useTypes) {
            json.append(json.length() > 1 ? "," : "").append("{\"useType\":\"").append(type)
                    .append("\",\"mediaUrl\":\"http://v/").append(type.substring(3).replace("k", "")).append(".mp4\"}");
        }
        return new Gson().fromJson(json + "]", new TypeToken<List<ChannelBean.VideoFilesBean>>() { }.getType());
    }
}
