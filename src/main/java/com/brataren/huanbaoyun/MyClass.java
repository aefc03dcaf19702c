/*
 * Declares an empty public class whose only private method does nothing.
 */
package com.brataren.huanbaoyun;

public class MyClass {

    private void activity(){
    }

}
