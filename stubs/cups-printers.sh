#!/bin/bash
# Stand-in printers (outside things, not part of the program): starts the local CUPS server and adds
#   PDF      a virtual PDF printer (cups-pdf): each job becomes a PDF under $HOME/PDF
#   Receipt  a raw queue on socket://127.0.0.1:9100 (an ESC/POS receipt printer)
#   Label    a raw queue on socket://127.0.0.1:9101 (a ZPL label printer)
#   Offline  a stopped raw queue (a printer that is switched off)
# The two socket printers are RawPrinterListener.java, which appends what each job sends to
# $PRINTER_STUB_DIR/Receipt.bin and $PRINTER_STUB_DIR/Label.bin (default /tmp/printer-stubs).
# Run it before the JVM starts (the JDK reads the CUPS queue list once). Needs Debian's
# cups, cups-client, cups-bsd and printer-driver-cups-pdf packages, and root.
set -e
dir=${PRINTER_STUB_DIR:-/tmp/printer-stubs}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir"

if ! lpstat -r 2>/dev/null | grep -q "is running"; then
    /usr/sbin/cupsd
fi
i=0
until lpstat -r 2>/dev/null | grep -q "is running"; do
    i=$((i + 1)); [ $i -gt 50 ] && { echo "cupsd did not start" >&2; exit 1; }
    sleep 0.2
done

if ! (exec 3<>/dev/tcp/127.0.0.1/9100) 2>/dev/null; then
    nohup java "$here/RawPrinterListener.java" 9100="$dir/Receipt.bin" 9101="$dir/Label.bin" \
        >"$dir/listener.log" 2>&1 &
    i=0
    until (exec 3<>/dev/tcp/127.0.0.1/9101) 2>/dev/null; do
        i=$((i + 1)); [ $i -gt 100 ] && { echo "printer listener did not start" >&2; exit 1; }
        sleep 0.2
    done
fi

lpadmin -p PDF -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -p Receipt -E -v socket://127.0.0.1:9100 2>/dev/null
lpadmin -p Label -E -v socket://127.0.0.1:9101 2>/dev/null
lpadmin -p Offline -v socket://127.0.0.1:9102 2>/dev/null
cupsdisable Offline
lpstat -p
