/*
 * Orders SplashImg entries by the integer before the last dot of the name, largest first: "3.png"
 * precedes "1.png".
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.bean.SplashImg;

import java.util.Comparator;

public class GuideComparator implements Comparator<SplashImg> {

    @Override
    public int compare(SplashImg file1, SplashImg file2) {
        return Integer.compare(Integer.parseInt(file2.getName().substring(0, file2.getName().lastIndexOf("."))), Integer.parseInt(file1.getName().substring(0, file1.getName().lastIndexOf("."))));
    }

}
