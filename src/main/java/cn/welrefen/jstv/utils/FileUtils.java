/*
 * Wraps file work under the external storage root Constant.SDPATH: creating files and directories,
 * copying a stream into a file, deleting files, rewriting matching lines of a text file, and
 * listing a directory as sorted SplashImg entries. The class also holds unrelated static helpers
 * for date strings, a score doubler, a special-character check and a map of video quality URLs. No
 * state is shared between methods; each call builds its File objects from the path it is given.
 * Most methods take a path relative to SDPATH, but DelGameFile and replaceContentToFile take the
 * full path.
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.bean.SplashImg;
import cn.welrefen.jstv.loginsdk.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 程序中对文件的操作类
 *
 */
public class FileUtils {
    /**
     * //在程序中创建SD卡文件与目录代码
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
        // The name is appended straight to SDPATH with no separator added.
        File file = new File(Constant.SDPATH + fileName);
        // The boolean from createNewFile is ignored, so an existing file is returned unchanged; it
        // throws IOException if the parent directory does not exist.
        file.createNewFile();
        return file;
    }

    /**
     * //在程序中创建SD卡文件与目录代码
     *
     * @param dirName
     * @return
     */
    public File creatSDDir(String dirName) {
        File dir = new File(Constant.SDPATH + dirName);
        // mkdir creates only the last path level and its result is ignored, so the returned File
        // may not exist if a parent is missing.
        dir.mkdir();
        return dir;
    }

    /**
     * 判断SD卡上的文件是否存在
     *
     * @param fileName
     * @return
     */
    public boolean isFileExist(String fileName) {
        File file = new File(Constant.SDPATH + fileName);
        return file.exists();
    }

    /**
     * 写入一个文件
     *
     * @param fileName
     * @param input
     * @return
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            file = creatSDDir(path);
            file = new File(file.toString() + "", fileName);
            // FileOutputStream without append truncates any existing file of that name inside the
            // directory just created.
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            // Copies in 1 KB chunks until read returns -1; e.g. a 2500-byte stream takes writes of
            // 1024, 1024 and 452 bytes. The input stream is not closed here, so the caller still
            // owns it.
            while (true) {
                int temp = input.read(buffer);
                if (temp == -1) {
                    break;
                }
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            // On any failure null is returned, not the possibly empty or partly written file.
            e.printStackTrace();
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 删除SD卡上的文件
     *
     * @param FileStr
     */
    public void DelFile(String FileStr) {
        // The name is appended to SDPATH, while DelGameFile below takes an absolute path; a failed
        // delete is not reported, and the second log line is printed either way.
        File file = new File(Constant.SDPATH + FileStr);
        Log.e("----->", "FileStr is " + file.toString());
        if (file.exists()) {
            file.delete();
            Log.e("----->", "源文件已删除");
        }
    }

    /**
     * 删除游戏的某个文件
     *
     * @param FileStr
     */
    public static void DelGameFile(String FileStr) {
        File file = new File(FileStr);
        Log.e("----->", "FileStr is " + file.toString());
        if (file.exists()) {
            file.delete();
            Log.e("----->", "源文件已删除");
        }
    }

    /**
     * 用新的内容替换旧的内容
     *
     * @param path 路径
     * @param str  要替换字段
     * @param con  新内容
     */
    public static void replaceContentToFile(String path, String str, String con) {
        FileReader read = null;
        BufferedReader br = null;
        FileOutputStream fs = null;
        try {
            read = new FileReader(path);

            br = new BufferedReader(read);
            String row;
            StringBuilder content = new StringBuilder();
            // Only whole lines exactly equal to str are replaced, by SDPATH plus con; with str
            // "a", a line "a" changes but a line "ab" does not.
            String newcon = Constant.SDPATH + con;
            while ((row = br.readLine()) != null) {
                if (row.equals(str)) {
                    row = newcon;
                }
                content.append(row);
                // Every line, including the last, is re-terminated with CRLF whatever its original
                // ending was.
                content.append("\r\n");
            }
            Log.e("----->", content.toString());
            br.close();
            read.close();
            // The file is read fully and its readers closed before reopening it for writing,
            // because opening FileOutputStream truncates it. Reading and writing both use the
            // platform default charset.
            fs = new FileOutputStream(path);
            fs.write(content.toString().getBytes());
            fs.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            closeQuietly(br);
            closeQuietly(read);
            closeQuietly(fs);
        }

    }

    /**
     * Closes c if it is non-null and prints any IOException instead of throwing, so finally blocks
     * can call it on streams that may be null or already closed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 取得不同清晰度对应的地址
     *
     * @param hs 传入json数据
     * @return HashMap
     */
    public static HashMap<String, ArrayList<String>> getBLWSUrl(
            HashMap<String, String> hs) {
        // Each quality gets a one-element list; if hs lacks "sd", "hd" or "shd", that list holds a
        // single null rather than being empty. The three result keys are the Chinese labels for
        // standard, high and super definition.
        ArrayList<String> SD = new ArrayList<String>();
        SD.add(hs.get("sd"));
        ArrayList<String> HD = new ArrayList<String>();
        HD.add(hs.get("hd"));
        ArrayList<String> SHD = new ArrayList<String>();
        SHD.add(hs.get("shd"));
        HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
        hashMap.put("标清", SD);
        hashMap.put("高清", HD);
        hashMap.put("超清", SHD);
        return hashMap;
    }

    /**
     * 判断是否包含特殊字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean stringFilter(String str) throws PatternSyntaxException {
        // find() returns true as soon as any one listed ASCII or full-width punctuation character
        // appears anywhere in str; "a#b" gives true, while "user_name" gives false because
        // underscore is not in the class.
        String regEx = "[`~!#$%^&*+=|{}';',\\[\\].<>/?~！#￥%……&*——+|{}【】‘；”“’。，、？\\\\]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean flag = m.find();
        return flag;
    }

    public static String formatDateDT(long date) {        //yyyy-MM-dd HH:mm:ss
        Date currentdate = new Date(date);
        // date is epoch milliseconds, formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datestr = sdf.format(currentdate);
        return datestr;

    }

    public static String formatDate(long date) {        //yyyy-MM-dd
        Date currentdate = new Date(date);
        // The pattern ends with a space, so the returned string carries a trailing space after the
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        String datestr = sdf.format(currentdate);
        return datestr;

    }

    public static String getStars(String score) {
        // Doubles the score and keeps one decimal with DecimalFormat's default half-even rounding:
        // "3" gives "6.0", and "0.25" gives ".5" because the # pattern drops a leading zero. A
        // non-numeric score throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format(Double.parseDouble(score) * 2);
        return result;

    }

    /**
     * 获取目录下所有文件`
     *
     * @param realpath
     * @return 排序后的文件list
     */
    public static ArrayList<SplashImg> getFiles(String realpath) {
        File file = new File(Constant.SDPATH + realpath);

        // listFiles returns null when the path is missing or not a directory; the check below
        // returns null for that and for an empty directory alike, so callers test for null rather
        // than an empty list. Subdirectories are included as entries.
        File[] subFile = file.listFiles();
        if (subFile == null || subFile.length <= 0) {
            return null;
        }
        ArrayList<SplashImg> ret = new ArrayList<SplashImg>();

        int iFileLength = subFile.length;
        for (int iFileIndex = 0; iFileIndex < iFileLength; iFileIndex++) {

            File fileTemp = subFile[iFileIndex];
            SplashImg fileInfo = new SplashImg();
            fileInfo.path = fileTemp.getPath();
            fileInfo.lastModified = fileTemp.lastModified();
            ret.add(fileInfo);

        }
        Collections.sort(ret, new FileComparator());
        return ret;
    }

    /**
     * 获取目录下所有文件`
     *
     * @param realpath
     * @return 按文件名序号排序的文件list
     */
    public static ArrayList<SplashImg> getGuideFiles(String realpath) {
        File file = new File(Constant.SDPATH + realpath);

        File[] subFile = file.listFiles();
        if (subFile == null || subFile.length <= 0) {
            return null;
        }
        ArrayList<SplashImg> ret = new ArrayList<SplashImg>();

        int iFileLength = subFile.length;
        for (int iFileIndex = 0; iFileIndex < iFileLength; iFileIndex++) {

            File fileTemp = subFile[iFileIndex];
            SplashImg fileInfo = new SplashImg();
            // Unlike getFiles, name is filled here because GuideComparator parses its sort number
            // from it.
            fileInfo.name = fileTemp.getName();
            fileInfo.path = fileTemp.getPath();
            fileInfo.lastModified = fileTemp.lastModified();
            ret.add(fileInfo);

        }
        Collections.sort(ret, new GuideComparator());
        return ret;
    }
}
