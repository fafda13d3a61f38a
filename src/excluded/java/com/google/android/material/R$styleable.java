/*
 * Holds a fixed table of integer data: several hundred int constants whose values all lie between
 * 0 and 64, and a set of int arrays that one static initializer fills with large positive values.
 * Nothing here computes anything; other code reads the fields directly by class name. The int
 * constants are compile-time constants whose values are copied into readers when those are
 * compiled. The arrays are built once, when the class is first initialized, and are then shared by
 * every reader. No field refers to any other, so the fields need no call order and the only state
 * is the array contents.
 */
package com.google.android.material;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated and every member is reached as R$styleable.<name>. The dollar sign is part of this
 * top-level simple name, so source code spells it as written, and Class.forName takes
 * com.google.android.material.R$styleable as the full name.
 */
public final class R$styleable {
    /**
     * Each int here is static, final, primitive and set from a literal, which makes it a constant
     * variable. javac copies its value into every class that reads it, so editing a value has no
     * effect on already compiled readers until they are rebuilt. For the same reason, reading one
     * of these ints never runs the static block below. Many names share a value, so a value does
     * not identify a name, and a switch cannot use two equal constants as case labels because
     * duplicate case labels do not compile.
     */
    public static final int A0 = 10;
    /**
     * The int declarations are sorted by name in character-code order: digits before letters, and
     * upper case before lower case. They are not sorted by value. For example, A4 is 2 and sits
     * between A0 at 10 and A6 at 22. A run of consecutive values is therefore spread across the
     * list and is easiest to follow letter by letter.
     */
    public static final int A4 = 2;
    public static final int A6 = 22;
    public static final int A7 = 4;
    public static final int A8 = 14;
    public static final int A9 = 23;
    public static final int Aa = 6;
    public static final int B0 = 11;
    /**
     * B1 through H1 count from 0 to 6, one per letter. Short runs then restart at 0: J1 to L1
     * reach 2, N1 and O1 reach 1, Q1 to S1 reach 2, and U1 to Z1 reach 5. Each restart comes right
     * after a letter whose "1" name belongs to an array field rather than an int: I1, M1, P1 or
     * T1.
     */
    public static final int B1 = 0;
    public static final int B4 = 3;
    public static final int B6 = 23;
    public static final int B7 = 5;
    public static final int B8 = 15;
    public static final int B9 = 24;
    public static final int Ba = 7;
    public static final int C0 = 12;
    public static final int C1 = 1;
    public static final int C4 = 4;
    public static final int C6 = 24;
    public static final int C7 = 6;
    public static final int C8 = 16;
    public static final int C9 = 25;
    public static final int D0 = 13;
    public static final int D1 = 2;
    public static final int D4 = 5;
    public static final int D6 = 25;
    public static final int D7 = 7;
    public static final int D8 = 17;
    public static final int D9 = 26;
    /**
     * The bare upper-case letters E through P count from 0 to 11 in letter order. R through Y then
     * count from 1 to 8. Q and Z are array fields, not ints, so neither takes a place in these
     * runs.
     */
    public static final int E = 0;
    public static final int E0 = 14;
    public static final int E1 = 3;
    public static final int E4 = 6;
    public static final int E6 = 26;
    public static final int E7 = 8;
    public static final int E8 = 18;
    public static final int E9 = 27;
    public static final int F = 1;
    public static final int F0 = 15;
    public static final int F1 = 4;
    public static final int F3 = 0;
    public static final int F4 = 7;
    public static final int F5 = 0;
    /**
     * E6 is 26 and F6 is 29, so no "6" name holds 27 or 28. From F6 the count climbs by one per
     * letter to J6 at 33, closing a run that starts with e6 at 0 and goes through the lower-case
     * letters into A6 at 22.
     */
    public static final int F6 = 29;
    public static final int F7 = 9;
    public static final int F8 = 19;
    public static final int F9 = 28;
    public static final int G = 2;
    public static final int G0 = 16;
    public static final int G1 = 5;
    /**
     * G2 is 0 and H2 is 2, and no name between them holds 1. H2 through K2 then add one per letter
     * up to 5.
     */
    public static final int G2 = 0;
    public static final int G3 = 1;
    public static final int G4 = 8;
    public static final int G5 = 1;
    public static final int G6 = 30;
    public static final int G7 = 10;
    public static final int G8 = 20;
    public static final int G9 = 29;
    public static final int H = 3;
    public static final int H0 = 17;
    public static final int H1 = 6;
    public static final int H2 = 2;
    public static final int H4 = 9;
    public static final int H5 = 2;
    public static final int H6 = 31;
    public static final int H7 = 11;
    public static final int H8 = 21;
    public static final int H9 = 30;
    public static final int I = 4;
    public static final int I2 = 3;
    public static final int I5 = 3;
    public static final int I6 = 32;
    public static final int I7 = 12;
    public static final int I8 = 22;
    public static final int I9 = 31;
    public static final int J = 5;
    public static final int J1 = 0;
    public static final int J2 = 4;
    public static final int J3 = 0;
    public static final int J4 = 0;
    public static final int J5 = 4;
    public static final int J6 = 33;
    public static final int J7 = 13;
    public static final int J8 = 23;
    public static final int J9 = 32;
    public static final int K = 6;
    /**
     * K0 is 3 and stands apart from the nearby runs. J0 and L0 beside it are arrays, and the run
     * that starts again at M0 begins from 0.
     */
    public static final int K0 = 3;
    public static final int K1 = 1;
    public static final int K2 = 5;
    public static final int K3 = 1;
    public static final int K4 = 1;
    public static final int K7 = 14;
    public static final int K8 = 24;
    public static final int K9 = 33;
    public static final int L = 7;
    public static final int L1 = 2;
    public static final int L3 = 2;
    public static final int L4 = 2;
    public static final int L5 = 0;
    public static final int L7 = 15;
    public static final int L8 = 25;
    public static final int L9 = 34;
    public static final int M = 8;
    /**
     * M0 through Z0 count from 0 but skip 2. N0 is 1 and O0 is 3, and from O0 each letter adds one
     * until Z0 reaches 14.
     */
    public static final int M0 = 0;
    public static final int M2 = 0;
    public static final int M3 = 3;
    public static final int M4 = 3;
    public static final int M5 = 1;
    public static final int M7 = 16;
    public static final int M9 = 35;
    public static final int N = 9;
    public static final int N0 = 1;
    public static final int N1 = 0;
    public static final int N2 = 1;
    public static final int N4 = 4;
    public static final int N5 = 2;
    public static final int N7 = 17;
    public static final int N8 = 0;
    public static final int N9 = 36;
    public static final int O = 10;
    public static final int O0 = 3;
    public static final int O1 = 1;
    public static final int O4 = 5;
    public static final int O5 = 3;
    public static final int O7 = 18;
    public static final int O8 = 1;
    public static final int O9 = 37;
    public static final int P = 11;
    public static final int P0 = 4;
    public static final int P2 = 0;
    public static final int P3 = 0;
    public static final int P4 = 6;
    public static final int P5 = 4;
    public static final int P7 = 19;
    public static final int P8 = 2;
    public static final int P9 = 38;
    public static final int Q0 = 5;
    public static final int Q1 = 0;
    public static final int Q2 = 1;
    /**
     * P4 is 6 and Q4 jumps to 10, so the run from J4 at 0 to R4 at 11 has no name for 7, 8 or 9.
     */
    public static final int Q4 = 10;
    public static final int Q5 = 5;
    public static final int Q6 = 0;
    public static final int Q7 = 20;
    public static final int Q8 = 3;
    public static final int Q9 = 39;
    public static final int R = 1;
    public static final int R0 = 6;
    public static final int R1 = 1;
    public static final int R2 = 2;
    public static final int R3 = 0;
    public static final int R4 = 11;
    public static final int R5 = 6;
    public static final int R7 = 21;
    public static final int R8 = 4;
    public static final int R9 = 40;
    public static final int S = 2;
    public static final int S0 = 7;
    public static final int S1 = 2;
    public static final int S2 = 3;
    public static final int S3 = 1;
    public static final int S5 = 7;
    public static final int S6 = 0;
    public static final int S8 = 5;
    public static final int S9 = 41;
    public static final int T = 3;
    public static final int T0 = 8;
    public static final int T2 = 4;
    public static final int T3 = 2;
    public static final int T4 = 0;
    public static final int T5 = 8;
    public static final int T6 = 1;
    public static final int T8 = 6;
    public static final int T9 = 42;
    public static final int U = 4;
    public static final int U0 = 9;
    public static final int U1 = 0;
    public static final int U2 = 5;
    public static final int U3 = 3;
    public static final int U4 = 1;
    public static final int U5 = 9;
    public static final int U7 = 0;
    public static final int U8 = 7;
    public static final int U9 = 43;
    public static final int V = 5;
    public static final int V0 = 10;
    public static final int V1 = 1;
    public static final int V2 = 6;
    public static final int V3 = 4;
    public static final int V5 = 10;
    public static final int V7 = 1;
    public static final int V8 = 8;
    public static final int V9 = 44;
    public static final int W = 6;
    public static final int W0 = 11;
    public static final int W1 = 2;
    public static final int W2 = 7;
    public static final int W3 = 5;
    public static final int W4 = 0;
    public static final int W5 = 11;
    public static final int W7 = 2;
    public static final int W8 = 9;
    public static final int W9 = 45;
    public static final int X = 7;
    public static final int X0 = 12;
    public static final int X1 = 3;
    public static final int X2 = 8;
    public static final int X3 = 6;
    public static final int X4 = 1;
    public static final int X5 = 12;
    public static final int X6 = 0;
    public static final int X7 = 3;
    public static final int X8 = 10;
    public static final int X9 = 46;
    public static final int Y = 8;
    public static final int Y0 = 13;
    public static final int Y1 = 4;
    public static final int Y2 = 9;
    public static final int Y3 = 7;
    public static final int Y4 = 2;
    public static final int Y5 = 13;
    public static final int Y7 = 4;
    public static final int Y8 = 12;
    public static final int Y9 = 47;
    public static final int Z0 = 14;
    public static final int Z1 = 5;
    public static final int Z2 = 10;
    public static final int Z3 = 8;
    public static final int Z4 = 3;
    public static final int Z6 = 0;
    public static final int Z7 = 5;
    public static final int Z8 = 14;
    public static final int Z9 = 48;
    /**
     * a0 through l0 count from 0 to 11. n0 and o0 restart at 0 and 1. q0 restarts at 0 and climbs
     * through the remaining lower-case letters into A0 to H0, ending at 17. A0 therefore holds 10
     * because it continues after z0 at 9.
     */
    public static final int a0 = 0;
    /**
     * a1 through w1 climb by one per letter from 15 to 37. x1 then jumps to 39, so no name in this
     * run holds 38, and y1 and z1 follow at 40 and 41.
     */
    public static final int a1 = 15;
    public static final int a2 = 6;
    /**
     * a3 and b3 are 11 and 12, but c3 and d3 jump to 15 and 16. No "3" name holds 9, 10, 13 or 14.
     */
    public static final int a3 = 11;
    public static final int a4 = 9;
    public static final int a6 = 0;
    public static final int a8 = 6;
    public static final int aa = 49;
    public static final int b0 = 1;
    public static final int b1 = 16;
    public static final int b2 = 7;
    public static final int b3 = 12;
    public static final int b4 = 10;
    public static final int b5 = 0;
    public static final int b6 = 1;
    public static final int b8 = 7;
    /**
     * b9 and d9 both hold 0, and c9 between them is an array. The two names compare equal, so code
     * that tests for one value matches both.
     */
    public static final int b9 = 0;
    public static final int ba = 50;
    public static final int c0 = 2;
    public static final int c1 = 17;
    public static final int c2 = 8;
    public static final int c3 = 15;
    public static final int c4 = 11;
    public static final int c5 = 1;
    public static final int c6 = 2;
    public static final int c7 = 0;
    public static final int ca = 51;
    public static final int d0 = 3;
    public static final int d1 = 18;
    public static final int d2 = 9;
    public static final int d3 = 16;
    public static final int d4 = 12;
    public static final int d7 = 1;
    /**
     * d9 through z9 count from 0 to 22, A9 through Z9 carry on from 23 to 48, and aa through fa
     * reach 49 to 54, one step per name. The chain then jumps: ga is 57 and the count resumes up
     * to na at 64, the largest int value in the class. 55 and 56 belong to no name in this
     * sequence.
     */
    public static final int d9 = 0;
    public static final int da = 52;
    public static final int e0 = 4;
    public static final int e1 = 19;
    public static final int e2 = 10;
    public static final int e4 = 13;
    public static final int e5 = 0;
    public static final int e6 = 0;
    public static final int e7 = 2;
    public static final int e9 = 1;
    public static final int ea = 53;
    public static final int f0 = 5;
    public static final int f1 = 20;
    public static final int f2 = 11;
    public static final int f3 = 0;
    public static final int f4 = 14;
    public static final int f5 = 1;
    public static final int f6 = 1;
    public static final int f7 = 3;
    public static final int f9 = 2;
    public static final int fa = 54;
    public static final int g0 = 6;
    public static final int g1 = 21;
    public static final int g2 = 12;
    public static final int g4 = 15;
    public static final int g6 = 2;
    public static final int g7 = 4;
    public static final int g9 = 3;
    public static final int ga = 57;
    public static final int h0 = 7;
    public static final int h1 = 22;
    public static final int h2 = 13;
    public static final int h3 = 0;
    public static final int h4 = 16;
    public static final int h5 = 0;
    public static final int h6 = 3;
    public static final int h7 = 5;
    public static final int h9 = 4;
    public static final int ha = 58;
    public static final int i0 = 8;
    public static final int i1 = 23;
    public static final int i2 = 14;
    public static final int i3 = 1;
    /**
     * h4 is 16 and i4 is 19, so 17 and 18 are skipped in the run that starts at a4 with 9 and ends
     * at j4 with 20.
     */
    public static final int i4 = 19;
    public static final int i5 = 1;
    public static final int i6 = 4;
    public static final int i7 = 6;
    public static final int i9 = 5;
    public static final int ia = 59;
    public static final int j0 = 9;
    public static final int j1 = 24;
    public static final int j2 = 15;
    public static final int j4 = 20;
    public static final int j5 = 2;
    public static final int j6 = 5;
    public static final int j7 = 7;
    public static final int j8 = 0;
    public static final int j9 = 6;
    public static final int ja = 60;
    public static final int k0 = 10;
    public static final int k1 = 25;
    public static final int k2 = 16;
    public static final int k6 = 6;
    public static final int k7 = 8;
    public static final int k9 = 7;
    public static final int ka = 61;
    /**
     * The lower-case single letters l through s count from 0 to 7, and v through x count from 0 to
     * 2. The letters a to k, t, u, y and z name arrays instead of ints.
     */
    public static final int l = 0;
    public static final int l0 = 11;
    public static final int l1 = 26;
    public static final int l2 = 17;
    public static final int l4 = 0;
    public static final int l5 = 0;
    public static final int l6 = 7;
    public static final int l7 = 9;
    public static final int l9 = 8;
    public static final int la = 62;
    public static final int m = 1;
    public static final int m1 = 27;
    public static final int m2 = 18;
    public static final int m3 = 0;
    public static final int m4 = 1;
    public static final int m5 = 1;
    public static final int m6 = 8;
    public static final int m8 = 0;
    public static final int m9 = 9;
    public static final int ma = 63;
    public static final int n = 2;
    public static final int n0 = 0;
    public static final int n1 = 28;
    public static final int n2 = 19;
    public static final int n3 = 1;
    public static final int n4 = 2;
    public static final int n5 = 2;
    public static final int n6 = 9;
    public static final int n7 = 0;
    public static final int n8 = 1;
    public static final int n9 = 10;
    public static final int na = 64;
    public static final int o = 3;
    public static final int o0 = 1;
    public static final int o1 = 29;
    public static final int o2 = 20;
    public static final int o3 = 2;
    public static final int o6 = 10;
    public static final int o7 = 1;
    public static final int o8 = 2;
    public static final int o9 = 11;
    public static final int p = 4;
    public static final int p1 = 30;
    public static final int p2 = 21;
    /**
     * p4 starts its run at 1 rather than 0. The run climbs to s4 at 4, skips 5 at t4 (which is 6),
     * and reaches w4 at 9.
     */
    public static final int p4 = 1;
    public static final int p5 = 0;
    public static final int p6 = 11;
    public static final int p7 = 2;
    public static final int p8 = 3;
    public static final int p9 = 12;
    public static final int pa = 0;
    public static final int q = 5;
    public static final int q0 = 0;
    public static final int q1 = 31;
    public static final int q2 = 22;
    public static final int q4 = 2;
    public static final int q5 = 1;
    public static final int q6 = 12;
    public static final int q7 = 3;
    public static final int q8 = 4;
    public static final int q9 = 13;
    public static final int qa = 1;
    public static final int r = 6;
    public static final int r0 = 1;
    public static final int r1 = 32;
    public static final int r4 = 3;
    public static final int r6 = 13;
    public static final int r7 = 4;
    public static final int r8 = 5;
    public static final int r9 = 14;
    public static final int ra = 2;
    public static final int s = 7;
    public static final int s0 = 2;
    public static final int s1 = 33;
    public static final int s2 = 0;
    public static final int s4 = 4;
    public static final int s5 = 0;
    public static final int s6 = 14;
    public static final int s7 = 5;
    public static final int s8 = 6;
    public static final int s9 = 15;
    public static final int t0 = 3;
    public static final int t1 = 34;
    public static final int t2 = 1;
    public static final int t3 = 0;
    public static final int t4 = 6;
    public static final int t5 = 1;
    public static final int t6 = 15;
    public static final int t7 = 6;
    public static final int t8 = 7;
    public static final int t9 = 16;
    public static final int u0 = 4;
    public static final int u1 = 35;
    public static final int u3 = 1;
    public static final int u4 = 7;
    public static final int u5 = 2;
    public static final int u6 = 16;
    /**
     * t7 is 6 and u7 jumps to 9, skipping 7 and 8 in the run that begins at n7 with 0.
     */
    public static final int u7 = 9;
    public static final int u8 = 8;
    public static final int u9 = 17;
    public static final int ua = 0;
    public static final int v = 0;
    public static final int v0 = 5;
    public static final int v1 = 36;
    public static final int v3 = 2;
    public static final int v4 = 8;
    public static final int v6 = 17;
    public static final int v7 = 10;
    public static final int v8 = 9;
    public static final int v9 = 18;
    public static final int va = 1;
    public static final int w = 1;
    public static final int w0 = 6;
    public static final int w1 = 37;
    public static final int w4 = 9;
    public static final int w6 = 18;
    public static final int w8 = 10;
    public static final int w9 = 19;
    public static final int wa = 2;
    public static final int x = 2;
    public static final int x0 = 7;
    public static final int x1 = 39;
    public static final int x6 = 19;
    public static final int x7 = 0;
    public static final int x8 = 11;
    public static final int x9 = 20;
    public static final int xa = 3;
    public static final int y0 = 8;
    public static final int y1 = 40;
    public static final int y4 = 0;
    public static final int y6 = 20;
    /**
     * y7 is 2 while x7 before it is 0, so no name between them holds 1. From y7 the count goes on
     * through z7 and A7 to R7 at 21.
     */
    public static final int y7 = 2;
    public static final int y8 = 12;
    public static final int y9 = 21;
    public static final int ya = 4;
    public static final int z0 = 9;
    public static final int z1 = 41;
    public static final int z4 = 1;
    public static final int z6 = 21;
    public static final int z7 = 3;
    public static final int z8 = 13;
    public static final int z9 = 22;
    public static final int za = 5;
    /**
     * These array fields are blank finals: no value appears in the declaration, so the compiler
     * requires each one to be assigned exactly once in the static block below. final fixes only
     * the reference. The elements stay writable, and a write to any element is seen by every
     * reader in the same process for as long as the class stays loaded. Reading any of these
     * fields, unlike reading the ints above, triggers class initialization first.
     */
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    public static final int[] h;
    public static final int[] i;
    public static final int[] j;
    public static final int[] k;
    public static final int[] t;
    public static final int[] u;
    public static final int[] y;
    public static final int[] z;
    public static final int[] A;
    public static final int[] B;
    public static final int[] C;
    public static final int[] D;
    public static final int[] Q;
    public static final int[] Z;
    public static final int[] m0;
    public static final int[] p0;
    public static final int[] I0;
    public static final int[] J0;
    public static final int[] L0;
    public static final int[] A1;
    public static final int[] I1;
    public static final int[] M1;
    public static final int[] P1;
    public static final int[] T1;
    public static final int[] r2;
    public static final int[] u2;
    public static final int[] v2;
    public static final int[] w2;
    public static final int[] x2;
    public static final int[] y2;
    public static final int[] z2;
    public static final int[] A2;
    public static final int[] B2;
    public static final int[] C2;
    public static final int[] D2;
    public static final int[] E2;
    public static final int[] F2;
    public static final int[] L2;
    public static final int[] O2;
    public static final int[] e3;
    public static final int[] g3;
    public static final int[] j3;
    public static final int[] k3;
    public static final int[] l3;
    public static final int[] p3;
    public static final int[] q3;
    public static final int[] r3;
    public static final int[] s3;
    public static final int[] w3;
    public static final int[] x3;
    public static final int[] y3;
    public static final int[] z3;
    public static final int[] A3;
    public static final int[] B3;
    public static final int[] C3;
    public static final int[] D3;
    public static final int[] E3;
    public static final int[] H3;
    public static final int[] I3;
    public static final int[] N3;
    public static final int[] O3;
    public static final int[] Q3;
    public static final int[] k4;
    public static final int[] o4;
    public static final int[] x4;
    public static final int[] I4;
    public static final int[] S4;
    public static final int[] V4;
    public static final int[] a5;
    public static final int[] d5;
    public static final int[] g5;
    public static final int[] k5;
    public static final int[] o5;
    public static final int[] r5;
    public static final int[] v5;
    public static final int[] w5;
    public static final int[] x5;
    public static final int[] y5;
    public static final int[] z5;
    public static final int[] A5;
    public static final int[] B5;
    public static final int[] C5;
    public static final int[] D5;
    public static final int[] E5;
    public static final int[] K5;
    public static final int[] Z5;
    public static final int[] d6;
    public static final int[] K6;
    public static final int[] L6;
    public static final int[] M6;
    public static final int[] N6;
    public static final int[] O6;
    public static final int[] P6;
    public static final int[] R6;
    public static final int[] U6;
    public static final int[] V6;
    public static final int[] W6;
    public static final int[] Y6;
    public static final int[] a7;
    public static final int[] b7;
    public static final int[] m7;
    public static final int[] w7;
    public static final int[] S7;
    public static final int[] T7;
    public static final int[] c8;
    public static final int[] d8;
    public static final int[] e8;
    public static final int[] f8;
    public static final int[] g8;
    public static final int[] h8;
    public static final int[] i8;
    public static final int[] k8;
    public static final int[] l8;
    public static final int[] M8;
    public static final int[] a9;
    public static final int[] c9;
    public static final int[] oa;
    public static final int[] sa;
    public static final int[] ta;
    public static final int[] Ca;
    public static final int[] Da;
    public static final int[] Ea;
    public static final int[] Fa;
    public static final int[] Ga;
    public static final int[] Ha;
    public static final int[] Ia;

    static {
        // The JVM runs this block once, when the class is initialized. That happens on the first
        // access to one of the array fields, and the JVM makes the finished arrays visible to all
        // threads. Every array built here lists its values in strictly ascending order with no
        // repeats, so java.util.Arrays.binarySearch gives a correct result on each as written. The
        // largest value, 2130970012 in o4, is 16513635 below Integer.MAX_VALUE, so every literal
        // fits an int.
        a = new int[]{2130968695, 2130968702, 2130968703, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924,
                2130968925, 2130968997, 2130969028, 2130969040, 2130969073, 2130969194, 2130969201, 2130969209,
                2130969210, 2130969216, 2130969238, 2130969261, 2130969385, 2130969514, 2130969592, 2130969614,
                2130969615, 2130969751, 2130969755, 2130969901, 2130969914};
        // A single element. The same value 16842931 is also the first element of B2, D3 and d6,
        // but those arrays are separate objects, so changing one leaves b unchanged.
        b = new int[]{16842931};
        // A single element whose value, 16843071, also appears in J0, c9, w2, x2, z2 and ta.
        c = new int[]{16843071};
        // A zero-length array. Loops over it run zero times, d.length is 0, and any index into it
        // throws ArrayIndexOutOfBoundsException.
        d = new int[0];
        // Six values, five of which also appear in a: 2130968695, 2130968702, 2130969194,
        // 2130969755 and 2130969914. Only 2130968842 is found in e but not in a.
        e = new int[]{2130968695, 2130968702, 2130968842, 2130969194, 2130969755, 2130969914};
        f = new int[]{2130969104, 2130969244};
        // Eight values, with the single smaller value 16842994 first, as ascending order requires
        // when both magnitudes occur.
        g = new int[]{16842994, 2130968758, 2130968759, 2130969373, 2130969374, 2130969506, 2130969680, 2130969695};
        // Holds exactly the same six values as e8 but is built by its own new expression. h == e8
        // is therefore false while java.util.Arrays.equals(h, e8) is true, and a write to one
        // leaves the other unchanged.
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        i = new int[]{16842960, 16843161};
        // Starts with 16843161, which is also the second element of i and the only element of f8.
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        k = new int[]{16842964, 16843919, 16844096, 2130969073, 2130969105, 2130969363, 2130969364, 2130969741};
        // Four values, with 2130969737 absent between 2130969736 and 2130969738. That value
        // appears in I4 instead.
        t = new int[]{2130969735, 2130969736, 2130969738, 2130969739};
        u = new int[]{2130969359, 2130969360, 2130969361};
        y = new int[]{16843033, 2130969724, 2130969899, 2130969900};
        z = new int[]{16843074, 2130969893, 2130969894, 2130969895};
        A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // 22 values. Its last four, 2130969167, 2130969176, 2130969812 and 2130969868, are also
        // the last four of M8.
        B = new int[]{16842804, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130969052, 2130969053,
                2130969054, 2130969055, 2130969057, 2130969058, 2130969059, 2130969060, 2130969079, 2130969136,
                2130969167, 2130969176, 2130969288, 2130969366, 2130969812, 2130969868};
        // The longest array in the class, with well over a hundred entries. The two smaller values
        // 16842839 and 16842926 come first, followed by long stretches of consecutive larger
        // values with occasional gaps.
        C = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968610, 2130968611, 2130968616, 2130968662, 2130968663, 2130968664, 2130968665, 2130968687,
                2130968733, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968761, 2130968762,
                2130968789, 2130968798, 2130968856, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862,
                2130968863, 2130968880, 2130968882, 2130968893, 2130968935, 2130969018, 2130969023, 2130969024,
                2130969042, 2130969047, 2130969064, 2130969065, 2130969069, 2130969070, 2130969072, 2130969209,
                2130969230, 2130969369, 2130969370, 2130969371, 2130969372, 2130969375, 2130969376, 2130969377,
                2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969543, 2130969544,
                2130969545, 2130969591, 2130969594, 2130969622, 2130969625, 2130969626, 2130969627, 2130969652,
                2130969657, 2130969659, 2130969660, 2130969712, 2130969713, 2130969767, 2130969835, 2130969837,
                2130969838, 2130969839, 2130969841, 2130969842, 2130969843, 2130969844, 2130969856, 2130969857,
                2130969930, 2130969931, 2130969933, 2130969934, 2130969970, 2130969985, 2130969986, 2130969987,
                2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994};
        D = new int[]{2130968696, 2130968706, 2130968707, 2130968709, 2130968710, 2130968711, 2130969211, 2130969212,
                2130969446, 2130969522, 2130969968, 2130969969};
        // Nine values. The leading 16843065 is followed by larger values in ascending order.
        Q = new int[]{16843065, 2130969199, 2130969239, 2130969465, 2130969671, 2130969674, 2130969942, 2130969945,
                2130969947};
        // Shares 2130968704 and the trio 2130969536, 2130969538, 2130969539 with p0.
        Z = new int[]{2130968704, 2130969073, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969202,
                2130969513, 2130969536, 2130969538, 2130969539};
        m0 = new int[]{16843072, 2130969255};
        // Contains all four values of s3: 2130969536, 2130969538, 2130969539 and 2130969542. Its
        // last two, 2130969664 and 2130969667, are the pair held by d5.
        p0 = new int[]{16843039, 16843040, 16843840, 2130968704, 2130968719, 2130968720, 2130968721, 2130968722,
                2130968723, 2130968725, 2130968726, 2130968727, 2130969185, 2130969536, 2130969538, 2130969539,
                2130969542, 2130969664, 2130969667};
        I0 = new int[]{2130968669};
        // Begins with 16843071 and 16843072, the sole value of c and the first value of m0.
        J0 = new int[]{16843071, 16843072, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771,
                2130968926, 2130968927, 2130968929, 2130968930, 2130968932};
        // Three smaller values are not at the start of this list. 16842804 through 16843237 are
        // seven leading values before the larger run, and 2130969664 and 2130969667 appear
        // adjacent near the end.
        L0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968792, 2130968793,
                2130968796, 2130968797, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805,
                2130968806, 2130968807, 2130968808, 2130968809, 2130968814, 2130968815, 2130968816, 2130968818,
                2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130969092,
                2130969200, 2130969217, 2130969222, 2130969640, 2130969664, 2130969667, 2130969676, 2130969858,
                2130969874};
        // Seven values. 2130969661 and 2130969698 are shared with k4.
        A1 = new int[]{2130968791, 2130968810, 2130968811, 2130968812, 2130969661, 2130969696, 2130969698};
        I1 = new int[]{2130969240, 2130969242, 2130969243};
        M1 = new int[]{2130968830, 2130968833};
        P1 = new int[]{2130968831, 2130969434, 2130969662};
        // 23 values, including the consecutive block 2130969107 through 2130969114.
        T1 = new int[]{2130968846, 2130968847, 2130968848, 2130968933, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111, 2130969112, 2130969113, 2130969114, 2130969121, 2130969178, 2130969449, 2130969647,
                2130969649, 2130969742, 2130969901, 2130969903, 2130969904, 2130969911, 2130969929};
        r2 = new int[]{2130969297, 2130969298};
        u2 = new int[]{16843173, 16843551, 16844359, 2130968670, 2130969284};
        v2 = new int[]{16843015, 2130968756, 2130968763, 2130968764};
        // One of four long arrays (w2, x2, z2 and B3) that share most of the block 2130969299 to
        // 2130969354 and differ in a few entries. For example, w2 holds 2130969317 and 2130969340,
        // which z2 lacks, so the arrays cannot stand in for one another.
        w2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968674, 2130968675,
                2130968714, 2130968715, 2130968716, 2130968784, 2130968915, 2130968916, 2130969051, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164,
                2130969165, 2130969189, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
                2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
                2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
                2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
                2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
                2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
                2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
                2130969354, 2130969357, 2130969362, 2130969500, 2130969501, 2130969551, 2130969579, 2130969585,
                2130969616, 2130969617, 2130969618, 2130969950, 2130969952, 2130969954, 2130969975};
        // Shares the leading 16842948 and most of the long 2130969299 to 2130969354 block with w2.
        // It also has 16842965 to 16842969 and ends with 2130969357, 2130969358 and 2130969362.
        x2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968714, 2130968715, 2130968716,
                2130968784, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968912, 2130968915,
                2130968916, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969189, 2130969291, 2130969299, 2130969300, 2130969301,
                2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
                2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
                2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
                2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
                2130969342, 2130969343, 2130969344, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
                2130969351, 2130969352, 2130969353, 2130969354, 2130969357, 2130969358, 2130969362};
        y2 = new int[]{2130968918, 2130969584};
        // Close to w2 but not equal to it. z2 adds 16843189 and 16843190 and lacks 2130969317 and
        // 2130969340, which w2 has.
        z2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968674, 2130968675, 2130968714, 2130968715, 2130968716, 2130968784, 2130968911, 2130968915,
                2130968916, 2130969016, 2130969051, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969189, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
                2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
                2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
                2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969341, 2130969342,
                2130969343, 2130969344, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
                2130969352, 2130969353, 2130969354, 2130969357, 2130969362, 2130969500, 2130969501, 2130969551,
                2130969579, 2130969585, 2130969618, 2130969952, 2130969954};
        A2 = new int[]{2130969283, 2130969740};
        // Begins with 16842931, the value held alone by b.
        B2 = new int[]{16842931, 2130969294, 2130969295, 2130969296, 2130969345, 2130969355, 2130969356};
        C2 = new int[]{2130968685, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968998,
                2130968999, 2130969001, 2130969461};
        D2 = new int[]{2130968681, 2130968682, 2130968713, 2130968855, 2130969056, 2130969183, 2130969711, 2130969881};
        E2 = new int[]{2130969073};
        F2 = new int[]{2130968845, 2130969073, 2130969115, 2130969200, 2130969676, 2130969681};
        L2 = new int[]{2130968717, 2130968718};
        // 17 values, including 2130968704 and 2130968705 as an adjacent pair, as in Ga, Q3 and T7.
        O2 = new int[]{16842766, 2130968704, 2130968705, 2130968732, 2130969073, 2130969092, 2130969127, 2130969128,
                2130969200, 2130969213, 2130969448, 2130969610, 2130969640, 2130969664, 2130969667, 2130969676,
                2130969963};
        // Its only value, 2130968717, is the first of the two held by L2.
        e3 = new int[]{2130968717};
        g3 = new int[]{2130969272, 2130969367};
        // Seven consecutive values, 2130969168 through 2130969174.
        j3 = new int[]{2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
        k3 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969166, 2130969175, 2130969176, 2130969177,
                2130969959};
        l3 = new int[]{16843017, 16843264, 2130969179};
        // All twelve values lie in the smaller range near 1.68e7. No value here is above two
        // billion.
        p3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        q3 = new int[]{16843173, 16844052};
        r3 = new int[]{2130968672, 2130968728, 2130968750, 2130968934, 2130968987, 2130969231, 2130969232, 2130969233,
                2130969235, 2130969534, 2130969642, 2130969643, 2130969644, 2130969977};
        // Four values, all of which p0 also holds.
        s3 = new int[]{2130969536, 2130969538, 2130969539, 2130969542};
        w3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968989, 2130969182, 2130969500, 2130969502, 2130969950, 2130969952,
                2130969954};
        // The first sixteen entries are the same as z3's. After them, x3 ends with 2130969979 to
        // 2130969983, while z3 ends with 2130969978 to 2130969982.
        x3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968989, 2130969182, 2130969500, 2130969502, 2130969952, 2130969954, 2130969979,
                2130969980, 2130969981, 2130969982, 2130969983};
        y3 = new int[]{2130968989, 2130969051, 2130969182, 2130969281, 2130969502, 2130969551, 2130969553, 2130969554,
                2130969555, 2130969556, 2130969700, 2130969952};
        // Shares its first sixteen entries with x3. It adds 2130969978 and lacks 2130969983.
        z3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968989, 2130969182, 2130969500, 2130969502, 2130969952, 2130969954, 2130969978,
                2130969979, 2130969980, 2130969981, 2130969982};
        A3 = new int[]{2130969182, 2130969502, 2130969503, 2130969504, 2130969524, 2130969526, 2130969527, 2130969956,
                2130969957, 2130969958, 2130969972, 2130969973, 2130969974};
        // Among the long arrays like w2, B3 lacks 2130969333 but still has 2130969317. It ends
        // with four values that w2 and z2 do not have, from 2130969447 to 2130969468.
        B3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968714, 2130968715, 2130968716, 2130968784, 2130968915, 2130968916, 2130969189, 2130969299,
                2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
                2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
                2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
                2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
                2130969332, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
                2130969341, 2130969342, 2130969343, 2130969344, 2130969346, 2130969347, 2130969348, 2130969349,
                2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969357, 2130969362, 2130969447,
                2130969451, 2130969464, 2130969468};
        C3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969040, 2130969045, 2130969458, 2130969675};
        D3 = new int[]{16842931, 16842996, 16842997, 16843137};
        E3 = new int[]{2130969237, 2130969241};
        H3 = new int[]{16843436, 16843437};
        // Four consecutive values, 2130968697 through 2130968700.
        I3 = new int[]{2130968697, 2130968698, 2130968699, 2130968700};
        // Six consecutive values, 2130969406 through 2130969411.
        N3 = new int[]{2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411};
        O3 = new int[]{16843296};
        // Contains all three values of Ga, including its leading 16842964, and the d5 pair
        // 2130969664 and 2130969667.
        Q3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968704, 2130968705, 2130968943,
                2130969073, 2130969216, 2130969218, 2130969219, 2130969220, 2130969223, 2130969224, 2130969640,
                2130969664, 2130969667, 2130969743, 2130969744};
        k4 = new int[]{2130968790, 2130969661, 2130969698};
        o4 = new int[]{16843277, 2130969004, 2130969005, 2130969006, 2130969007, 2130969520, 2130969624, 2130970010,
                2130970011, 2130970012};
        x4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969253, 2130969265, 2130969266, 2130969273,
                2130969274, 2130969278};
        I4 = new int[]{16843237, 2130968768, 2130968792, 2130968794, 2130968795, 2130968796, 2130969640, 2130969664,
                2130969667, 2130969737, 2130969743, 2130969744};
        // Holds the same two values as a5 in a separate array object, and i8's only value is its
        // second element.
        S4 = new int[]{2130968763, 2130969964};
        V4 = new int[]{2130969041, 2130969043, 2130969044, 2130969046};
        a5 = new int[]{2130968763, 2130969964};
        // This pair appears as adjacent entries in p0, L0, O2, Q3, I4, d6, m7 and c9.
        d5 = new int[]{2130969664, 2130969667};
        g5 = new int[]{16843958, 16844159, 2130969366};
        // Differs from g5 only in its first element: 16842804 here, 16843958 there.
        k5 = new int[]{16842804, 16844159, 2130969366};
        o5 = new int[]{2130968832, 2130969282};
        r5 = new int[]{2130969513, 2130969752, 2130969902};
        v5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Contains the first five values of v5 but not v5's last one, 16843232. After 16843231 it
        // continues with 16843233.
        w5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968671, 2130968919,
                2130969223, 2130969224, 2130969523, 2130969672, 2130969936};
        x5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969609, 2130969745};
        // Six consecutive values, 2130969471 through 2130969476.
        y5 = new int[]{2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476};
        z5 = new int[]{2130968674, 2130968675, 2130969051, 2130969499, 2130969501, 2130969551, 2130969616, 2130969617,
                2130969618, 2130969952};
        A5 = new int[]{2130969525, 2130969528};
        B5 = new int[]{2130968678, 2130968988, 2130969291, 2130969477, 2130969500, 2130969677};
        C5 = new int[]{2130969008, 2130969292};
        // Three consecutive values, 2130969808 through 2130969810.
        D5 = new int[]{2130969808, 2130969809, 2130969810};
        E5 = new int[]{16843093, 16843097, 16843173, 2130969405, 2130969664};
        K5 = new int[]{2130968704, 2130969073, 2130969251, 2130969252, 2130969257, 2130969258, 2130969262, 2130969263,
                2130969264, 2130969276, 2130969277, 2130969278, 2130969287, 2130969459};
        Z5 = new int[]{2130969193, 2130969260, 2130969460};
        // 34 values, four of them from the smaller range at the start. 2130969073, which is also
        // E2's only value, sits among the larger ones.
        d6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968735, 2130969043, 2130969044, 2130969062,
                2130969073, 2130969193, 2130969252, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259,
                2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969275,
                2130969278, 2130969279, 2130969459, 2130969664, 2130969667, 2130969746, 2130969747, 2130969748,
                2130969749, 2130969937};
        K6 = new int[]{2130968829, 2130969806};
        L6 = new int[]{2130968686, 2130969048, 2130969049, 2130969050, 2130969365, 2130969443, 2130969450, 2130969505,
                2130969518, 2130969530, 2130969641, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723,
                2130969938, 2130969939, 2130969940};
        M6 = new int[]{16843126, 16843465, 2130969533};
        N6 = new int[]{2130969734};
        // Five values. 16843551 and 2130969975 are also found in w2.
        O6 = new int[]{16842972, 16843551, 2130969333, 2130969500, 2130969975};
        P6 = new int[]{2130969434};
        R6 = new int[]{2130969466, 2130969967};
        U6 = new int[]{2130969535, 2130969541};
        V6 = new int[]{16842948, 16842987, 16842993, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969293, 2130969639, 2130969710, 2130969725};
        W6 = new int[]{2130969246};
        // A single value, 2130968724. Like every one-element array here, only index 0 is valid.
        Y6 = new int[]{2130968724};
        a7 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968835, 2130968910, 2130969010, 2130969186,
                2130969225, 2130969290, 2130969619, 2130969620, 2130969650, 2130969651, 2130969750, 2130969759,
                2130969976};
        // Ten values, 2130968938 to 2130968948, with 2130968943 missing. Q3 holds that value
        // instead.
        b7 = new int[]{2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968944, 2130968945, 2130968946,
                2130968947, 2130968948};
        m7 = new int[]{2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130969664,
                2130969667, 2130969743, 2130969744};
        // 22 values, with five smaller ones first and then the larger run.
        w7 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969190, 2130969191, 2130969285, 2130969286,
                2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969890, 2130969891, 2130969892,
                2130969896, 2130969942, 2130969943, 2130969944, 2130969946};
        S7 = new int[]{2130969707, 2130969708, 2130969709};
        T7 = new int[]{16843039, 2130968613, 2130968676, 2130968701, 2130968704, 2130968705, 2130969073, 2130969444};
        c8 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969592};
        d8 = new int[]{16842960, 2130968917};
        // Same contents as h but a distinct object. Writes through e8 do not affect h.
        e8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // A single value, 16843161, which also begins j.
        f8 = new int[]{16843161};
        g8 = new int[]{2130969011};
        h8 = new int[]{16843044, 16843045, 16843074, 2130969679, 2130969718, 2130969763, 2130969764, 2130969768,
                2130969887, 2130969888, 2130969889, 2130969941, 2130969948, 2130969949};
        // A single value, 2130969964, which is also the second element of S4 and a5.
        i8 = new int[]{2130969964};
        k8 = new int[]{16842754, 16842994, 16843087};
        // 26 values, all from the larger range, in ascending order with small gaps.
        l8 = new int[]{2130969771, 2130969773, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779, 2130969780,
                2130969781, 2130969782, 2130969783, 2130969784, 2130969787, 2130969788, 2130969789, 2130969790,
                2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969800, 2130969802,
                2130969804, 2130969805};
        // 16 values. Twelve smaller ones come first, and the last four match the last four of B.
        M8 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969167, 2130969176, 2130969812, 2130969868};
        a9 = new int[]{2130969863};
        // Opens with five smaller values and then 64 larger ones grouped in consecutive runs.
        c9 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968739, 2130968740, 2130968741, 2130968742,
                2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968949,
                2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969083, 2130969084, 2130969085,
                2130969086, 2130969087, 2130969088, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
                2130969101, 2130969102, 2130969106, 2130969195, 2130969196, 2130969197, 2130969198, 2130969203,
                2130969204, 2130969205, 2130969206, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550,
                2130969581, 2130969582, 2130969583, 2130969606, 2130969607, 2130969608, 2130969664, 2130969667,
                2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969756, 2130969757, 2130969758};
        oa = new int[]{16842804, 2130969090, 2130969091};
        // Shares 2130968920 to 2130968925 with a.
        sa = new int[]{16842927, 16843072, 2130968757, 2130968843, 2130968844, 2130968920, 2130968921, 2130968922,
                2130968923, 2130968924, 2130968925, 2130969385, 2130969386, 2130969445, 2130969459, 2130969511,
                2130969512, 2130969592, 2130969751, 2130969753, 2130969754, 2130969901, 2130969905, 2130969906,
                2130969907, 2130969908, 2130969909, 2130969910, 2130969912, 2130969913};
        ta = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968704};
        // All twelve values also appear in w2. The leading block 16843552 to 16843560 is
        // consecutive.
        Ca = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969950};
        Da = new int[]{16842960, 2130968693, 2130968913, 2130968914, 2130969067, 2130969292, 2130969497, 2130969551,
                2130969726, 2130969951, 2130969953};
        // Begins with 2130968917, the second element of d8.
        Ea = new int[]{2130968917, 2130969635, 2130969636, 2130969637, 2130969638};
        Fa = new int[]{16842752, 16842970, 2130969537, 2130969540, 2130969879};
        // All three values also occur in Q3.
        Ga = new int[]{16842964, 2130968704, 2130968705};
        // Its only value, 16842948, opens w2, x2, z2, B3 and V6, and is the second element of C3.
        Ha = new int[]{16842948};
        // Three values. 16842994 and 16842995 are consecutive, and 16842960 also appears in i, d8
        // and Da.
        Ia = new int[]{16842960, 16842994, 16842995};
    }

    /**
     * Private and empty, so no instance can be made from outside the class. The class holds only
     * static data, and an instance would have nothing of its own.
     */
    private R$styleable() {
    }
}
