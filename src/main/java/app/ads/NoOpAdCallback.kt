package app.ads

import d.d.b.d.a.q

class NoOpAdCallback : q.a() {
    override fun a() {}
}
