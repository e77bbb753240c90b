/*
 * Logs tagged messages to Android logcat and, for some levels, appends them to a monthly text file
 * under Constant.LogPath. The constructor runs initLog once, which makes sure the log directory
 * exists, fixes the file name from the current year and month, and deletes older logs by name.
 * After that, d, i and both e methods call writeLog, which reopens the file in append mode for
 * each line; v and w go only to logcat. Every path checks debug, copied from Constant.LOG_DEBUG at
 * construction, so with debug false nothing reaches logcat or the file.
 */
package cn.welrefen.jstv.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log工具类
 */
public class HLog {
    private boolean debug = Constant.LOG_DEBUG;
    private File file = null;                         //日志文件
    private String tag = "# GTVLog #";                //TAG
    private String time;                            //时间戳
    private final String logFileName = "GTVLog.log";  //日志文件前缀
    private String year_month;

    public HLog(String tag) {
        this.tag = tag;
        initLog();
    }

    public HLog(Object obj) {
        this(obj.getClass().getSimpleName());
    }

    public String getTag() {
        return tag;
    }

    @SuppressLint("SimpleDateFormat")
    private void initLog() {
        //日志文件写入本地
        year_month = new SimpleDateFormat("yyyy-MM").format(new Date());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Initial timestamp; writeLog refreshes it before each line is written.
        time = sf.format(new Date());
        writeLocal();
        // The file name is the prefix, an underscore, then yyyy-MM, so each calendar month gets
        // its own file; the file itself is created on the first write, not here.
        file = new File(Constant.LogPath + logFileName + "_" + year_month);
        delOldLog();
    }

    public void v(String log) {
        if (debug) {
            Log.v(tag, log);
        }
    }

    public void d(String log) {
        if (debug) {
            Log.d(tag, log);
            writeLog(log);
        }
    }

    public void i(String log) {
        if (debug) {
            Log.i(tag, log);
            writeLog(log);
        }
    }

    public void w(String log) {
        if (debug) {
            Log.w(tag, log);
        }
    }

    public void e(String log) {
        if (debug) {
            Log.e(tag, log);
        }
        // writeLog is reached even when debug is false, but it checks debug itself and writes
        // nothing in that case.
        writeLog(log);
    }

    public void e(String log, Exception e) {
        if (debug) {
            Log.e(tag, log + " err:" + e);
        }
        writeLog(log + " err:" + e);
    }

    /**
     * 写入 Log
     *
     * @param log
     */
    private void writeLog(String log) {
        if (debug && file != null) {
            FileWriter fw = null;
            try {
                fw = new FileWriter(file, true);
                // time is refreshed for each line, so every entry carries its own timestamp; a
                // line reads time-->tag [message] followed by CRLF.
                time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
                fw.append(time).append("-->").append(tag).append(" [").append(log).append("]");
                fw.append("\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fw != null) {
                        fw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除旧的Log日志
     */
    private void delOldLog() {

        try {
            File filesDir = new File(Constant.LogPath);
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {// 指定container的过滤条件
                    return name.startsWith(logFileName);
                }
            };
            String[] delFiles = filesDir.list(filter);
            // 删除不是本月的日志
            if (delFiles != null && delFiles.length > 0) {
                // Each name is split at "_" and then "-" to get its year and month. A file is
                // deleted when the current year is greater than its year or the current month is
                // greater than its month, so the current month's file stays. A name without that
                // suffix throws; the catch absorbs it, and the loop ends for the remaining files.
                String year = year_month.split("-")[0];
                String month = year_month.split("-")[1];
                for (String fileName : delFiles) {
                    if (Integer.valueOf(year) > Integer.valueOf(fileName.split("_")[1].split("-")[0]) || Integer.valueOf(month) > Integer.valueOf(fileName.split("_")[1].split("-")[1])) {
                        new File(Constant.LogPath, fileName).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeLocal() {
        try {
            File file = new File(Constant.LogPath);
            if (!file.exists()) {
                // mkdir creates only the last directory level.
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLog() {
        String log = null;
        File f = new File(Constant.LogPath);
        // Returns the path of the first regular file that listFiles yields, in no guaranteed
        // order, or null if the directory holds no regular file.
        File list[] = f.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                log = list[i].toString();
                break;
            }
        }
        return log;
    }
}
