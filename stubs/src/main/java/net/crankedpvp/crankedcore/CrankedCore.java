// Stand-in for CrankedCore's main class: only the scheduled reboot (time in ms), null while none is set.
package net.crankedpvp.crankedcore;

public class CrankedCore {

    private static final CrankedCore instance = new CrankedCore();

    private Long reboot;

    public static CrankedCore getInstance() {
        return instance;
    }

    public Long getReboot() {
        return reboot;
    }
}
