/*
 * Keeps one boolean that the constructor sets to true and the synchronized b() returns. Both also
 * test the four public static ints and may overwrite them; with the defaults a=88, b=1, c=2, d=0
 * neither branch changes anything.
 */
package com.dortara.hapticmediasdk.b;

/**
 * Holder of a flag that is set on construction and read under the instance lock.
 */
public class d_2 {
    public static int a = 88;
    public static int b = 1;
    public static int c = 2;
    public static int d;
    private boolean e;

    public d_2() {
        int a = d_2.a;
        // With the defaults, 88 * (1 + 88) % 2 is 0, so case 0 keeps the fields; an odd product
        // would set a and b to 53.
        switch (a * (b + a) % c) {
            case 0:
                break;
            default:
                d_2.a = a();
                b = a();
                break;
        }
        // switch (0) takes case 0 and breaks, so the path that runs sets e to true and returns.
        l2: while (true) {
            switch (0) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch (1) {
                            case 0:
                                continue l2;
                            case 1:
                                e = true;
                                return;
                            default:
                                continue;
                        }
                    }
            }
            e = true;
            return;
        }
    }

    public static int a() {
        return 53;
    }

    public synchronized boolean b() {
        boolean e;
        try {
            e = this.e;
        } catch (Exception e1) {
            throw e1;
        }
        // With the defaults, (88 + 1) * 88 % 2 is 0, which equals d, so a and d are left alone.
        if ((a + b) * a % c != d) {
            a = 88;
            d = 88;
        }
        return e;
    }
}
