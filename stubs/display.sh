#!/bin/bash
# Stand-in display (an outside thing, not part of the program): where no DISPLAY is set, starts Xvfb on :99 and
# Debian's trayer as the system tray host (under bare Xvfb java.awt.SystemTray is not supported), then runs the
# given command on that display with Skiko's software renderer. Needs Debian's xvfb, x11-utils and trayer.
set -e
if [ -z "${DISPLAY:-}" ]; then
    export DISPLAY=:99
    if ! xdpyinfo >/dev/null 2>&1; then
        Xvfb :99 -screen 0 1280x800x24 -nolisten tcp >/tmp/xvfb.log 2>&1 &
        i=0
        until xdpyinfo >/dev/null 2>&1; do
            i=$((i + 1)); [ $i -gt 50 ] && { echo "Xvfb did not start" >&2; exit 1; }
            sleep 0.2
        done
    fi
    pgrep -x trayer >/dev/null || { trayer --edge top --align right --widthtype pixel --width 96 --height 24 \
        >/tmp/trayer.log 2>&1 & sleep 1; }
fi
export SKIKO_RENDER_API=SOFTWARE
exec "$@"
