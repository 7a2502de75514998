package android.support.constraint;

public final class R {

    public static final class attr {
        public static final int A = 2130969082;
        public static final int B = 2130969083;
        public static final int C = 2130969084;
        public static final int D = 2130969085;
        public static final int E = 2130969086;
        public static final int F = 2130969087;
        public static final int G = 2130969088;
        public static final int H = 2130969089;
        public static final int I = 2130969090;
        public static final int J = 2130969091;
        public static final int K = 2130969092;
        public static final int L = 2130969093;
        public static final int M = 2130969094;
        public static final int N = 2130969095;
        public static final int O = 2130969096;
        public static final int P = 2130969097;
        public static final int Q = 2130969098;
        public static final int R = 2130969099;
        public static final int S = 2130969100;
        public static final int T = 2130969101;
        public static final int U = 2130969102;
        public static final int V = 2130969103;
        public static final int W = 2130969105;
        public static final int X = 2130969106;
        public static final int Y = 2130969107;
        public static final int Z = 2130969108;
        public static final int a = 2130968645;
        public static final int a0 = 2130969109;
        public static final int b = 2130968646;
        public static final int b0 = 2130969110;
        public static final int c = 2130968696;
        public static final int c0 = 2130969111;
        public static final int d = 2130968765;
        public static final int d0 = 2130969112;
        public static final int e = 2130968766;
        public static final int e0 = 2130969115;
        public static final int f = 2130968767;
        public static final int g = 2130968832;
        public static final int h = 2130969063;
        public static final int i = 2130969064;
        public static final int j = 2130969065;
        public static final int k = 2130969066;
        public static final int l = 2130969067;
        public static final int m = 2130969068;
        public static final int n = 2130969069;
        public static final int o = 2130969070;
        public static final int p = 2130969071;
        public static final int q = 2130969072;
        public static final int r = 2130969073;
        public static final int s = 2130969074;
        public static final int t = 2130969075;
        public static final int u = 2130969076;
        public static final int v = 2130969077;
        public static final int w = 2130969078;
        public static final int x = 2130969079;
        public static final int y = 2130969080;
        public static final int z = 2130969081;

        private attr() {}
    }

    public static final class id {
        public static final int a = 2131296346;
        public static final int b = 2131296350;
        public static final int c = 2131296373;
        public static final int d = 2131296432;
        public static final int e = 2131296433;
        public static final int f = 2131296437;
        public static final int g = 2131296464;
        public static final int h = 2131296479;
        public static final int i = 2131297170;
        public static final int j = 2131297234;
        public static final int k = 2131297246;
        public static final int l = 2131297248;
        public static final int m = 2131297253;
        public static final int n = 2131297268;
        public static final int o = 2131297388;
        public static final int p = 2131297389;
        public static final int q = 2131297393;
        public static final int r = 2131297394;
        public static final int s = 2131297442;
        public static final int t = 2131297547;

        private id() {}
    }

    public static final class styleable {
        public static final int A;
        public static final int A0;
        public static final int A1;
        public static final int B;
        public static final int B0;
        public static final int B1;
        public static final int C;
        public static final int C0;
        public static final int C1;
        public static final int D;
        public static final int D0;
        public static final int D1;
        public static final int E;
        public static final int E0;
        public static final int E1;
        public static final int F;
        public static final int F0;
        public static final int F1;
        public static final int G;
        public static final int G0;
        public static final int G1;
        public static final int H;
        public static final int H0;
        public static final int I;
        public static final int I0;
        public static final int I1 = 0;
        public static final int J;
        public static final int J0;
        public static final int K;
        public static final int K0 = 23;
        public static final int L;
        public static final int L0 = 24;
        public static final int M;
        public static final int M0;
        public static final int N;
        public static final int N0;
        public static final int O;
        public static final int O0;
        public static final int P;
        public static final int P0;
        public static final int Q;
        public static final int Q0;
        public static final int R;
        public static final int R0;
        public static final int S;
        public static final int S0;
        public static final int T;
        public static final int T0;
        public static final int U;
        public static final int U0;
        public static final int V;
        public static final int V0;
        public static final int W;
        public static final int W0;
        public static final int X;
        public static final int X0;
        public static final int Y;
        public static final int Y0;
        public static final int Z;
        public static final int Z0;
        public static final int a0;
        public static final int a1;
        public static final int b;
        public static final int b0;
        public static final int b1;
        public static final int c;
        public static final int c0;
        public static final int c1;
        public static final int d;
        public static final int d0;
        public static final int d1 = 42;
        public static final int e;
        public static final int e0;
        public static final int e1;
        public static final int f;
        public static final int f0;
        public static final int f1;
        public static final int g;
        public static final int g0;
        public static final int g1;
        public static final int h;
        public static final int h0;
        public static final int h1;
        public static final int i = 7;
        public static final int i0;
        public static final int i1;
        public static final int j;
        public static final int j1;
        public static final int k;
        public static final int k0;
        public static final int k1;
        public static final int l;
        public static final int l0;
        public static final int l1;
        public static final int m;
        public static final int m1;
        public static final int n;
        public static final int n0;
        public static final int n1;
        public static final int o;
        public static final int o0;
        public static final int o1;
        public static final int p;
        public static final int p0;
        public static final int p1;
        public static final int q;
        public static final int q0;
        public static final int q1;
        public static final int r;
        public static final int r0;
        public static final int r1;
        public static final int s;
        public static final int s0;
        public static final int s1;
        public static final int t;
        public static final int t0;
        public static final int t1;
        public static final int u;
        public static final int u0;
        public static final int u1;
        public static final int v;
        public static final int v0;
        public static final int v1;
        public static final int w;
        public static final int w0;
        public static final int w1;
        public static final int x;
        public static final int x0;
        public static final int x1;
        public static final int y;
        public static final int y0;
        public static final int y1 = 63;
        public static final int z;
        public static final int z0;
        public static final int z1;
        public static final int[] a;
        public static final int[] j0;
        public static final int[] m0;
        public static final int[] H1;

        static {
            A = 25;
            A0 = 13;
            A1 = 65;
            B = 26;
            B0 = 14;
            B1 = 66;
            C = 27;
            C0 = 15;
            C1 = 67;
            D = 28;
            D0 = 16;
            D1 = 68;
            E = 29;
            E0 = 17;
            E1 = 69;
            F = 30;
            F0 = 18;
            F1 = 70;
            G = 31;
            G0 = 19;
            G1 = 71;
            H = 32;
            H0 = 20;
            I = 33;
            I0 = 21;
            J = 34;
            J0 = 22;
            K = 35;
            L = 36;
            M = 37;
            M0 = 25;
            N = 38;
            N0 = 26;
            O = 39;
            O0 = 27;
            P = 40;
            P0 = 28;
            Q = 41;
            Q0 = 29;
            R = 42;
            R0 = 30;
            S = 43;
            S0 = 31;
            T = 44;
            T0 = 32;
            U = 45;
            U0 = 33;
            V = 46;
            V0 = 34;
            W = 47;
            W0 = 35;
            X = 48;
            X0 = 36;
            Y = 49;
            Y0 = 37;
            Z = 50;
            Z0 = 38;
            a0 = 51;
            a1 = 39;
            b = 0;
            b0 = 52;
            b1 = 40;
            c = 1;
            c0 = 53;
            c1 = 41;
            d = 2;
            d0 = 54;
            e = 3;
            e0 = 55;
            e1 = 43;
            f = 4;
            f0 = 56;
            f1 = 44;
            g = 5;
            g0 = 57;
            g1 = 45;
            h = 6;
            h0 = 58;
            h1 = 46;
            i0 = 59;
            i1 = 47;
            j = 8;
            j1 = 48;
            k = 9;
            k0 = 0;
            k1 = 49;
            l = 10;
            l0 = 1;
            l1 = 50;
            m = 11;
            m1 = 51;
            n = 12;
            n0 = 0;
            n1 = 52;
            o = 13;
            o0 = 1;
            o1 = 53;
            p = 14;
            p0 = 2;
            p1 = 54;
            q = 15;
            q0 = 3;
            q1 = 55;
            r = 16;
            r0 = 4;
            r1 = 56;
            s = 17;
            s0 = 5;
            s1 = 57;
            t = 18;
            t0 = 6;
            t1 = 58;
            u = 19;
            u0 = 7;
            u1 = 59;
            v = 20;
            v0 = 8;
            v1 = 60;
            w = 21;
            w0 = 9;
            w1 = 61;
            x = 22;
            x0 = 10;
            x1 = 62;
            y = 23;
            y0 = 11;
            z = 24;
            z0 = 12;
            z1 = 64;

            a = new int[]{16842948, 16843039, 16843040, 16843071, 16843072, 2130968645, 2130968646, 2130968696,
                    2130968765, 2130968766, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
                    2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076,
                    2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084,
                    2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
                    2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
                    2130969101, 2130969102, 2130969103, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
                    2130969110, 2130969111, 2130969112, 2130969115};

            j0 = new int[]{2130968767, 2130968832};

            m0 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                    16843701, 16843702, 16843770, 16843840, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067,
                    2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075,
                    2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083,
                    2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
                    2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
                    2130969100, 2130969101, 2130969102, 2130969103, 2130969105, 2130969106, 2130969107, 2130969108,
                    2130969109, 2130969110, 2130969111, 2130969112};

            H1 = new int[]{16842948};
        }

        private styleable() {}
    }

    private R() {}
}
