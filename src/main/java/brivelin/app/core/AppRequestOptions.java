package brivelin.app.core;

public final class AppRequestOptions extends h6.f
{

    @Override
    public final h6.a_2 A(q5.m_2 transformation) {
        return (AppRequestOptions) B(transformation, true);
    }

    @Override
    public final h6.a_2 E() {
        return (AppRequestOptions) super.E();
    }

    public final AppRequestOptions F(h6.f options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final h6.a_2 a(h6.a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final h6.a_2 c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        return (AppRequestOptions) super.e_3();
    }

    @Override
    public final h6.a_2 e_3() {
        return (AppRequestOptions) super.e_3();
    }

    @Override
    public final h6.a_2 f(Class resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public final h6.a_2 g(s5.j_2 strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public final h6.a_2 i(z5.k_2 strategy) {
        return (AppRequestOptions) w(z5.k_2.g, strategy);
    }

    @Override
    public final h6.a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public final h6.a_2 m() {
        n = true;
        return this;
    }

    @Override
    public final h6.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final h6.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final h6.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final h6.a_2 r(int width, int height) {
        return (AppRequestOptions) super.r(width, height);
    }

    @Override
    public final h6.a_2 s(o4.d_2 priority) {
        return (AppRequestOptions) super.s(priority);
    }

    @Override
    public final h6.a_2 t() {
        return (AppRequestOptions) super.t();
    }

    @Override
    public final h6.a_2 w(q5.h_2 option, z5.k_2 value) {
        return (AppRequestOptions) super.w(option, value);
    }

    @Override
    public final h6.a_2 x(q5.e_2 signature) {
        return (AppRequestOptions) super.x(signature);
    }

    @Override
    public final h6.a_2 y() {
        return (AppRequestOptions) super.y();
    }

    @Override
    public final h6.a_2 D(q5.m_2[] transformations) {
        throw null;
    }

    @Override
    public final h6.a_2 d() {
        throw null;
    }


}
