#!/usr/bin/env bash
# Makes the TLS certificate of the stand-in for the app's backend servers (not the real backend).
# Usage: cert.sh OUTDIR -> OUTDIR/server.p12 (key store), truststore.p12 (cert only, password changeit),
# server.pem (cert, PEM) and server.key (key, PEM). The SAN names come from the hosts file beside this script.
# Nothing is done if OUTDIR/server.pem exists and is newer than the hosts file.
set -euo pipefail
out=${1:?usage: cert.sh OUTDIR}
here=$(cd "$(dirname "$0")" && pwd)
hosts="$here/hosts"
pass=changeit
mkdir -p "$out"
if [ -f "$out/server.pem" ] && [ "$out/server.pem" -nt "$hosts" ]; then
    exit 0
fi
names=$(sed 's/#.*//' "$hosts" | awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) print $i }' | sort -u)
san="ip:127.0.0.1"
for n in $names; do san="$san,dns:$n"; done
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt" "$out/server.pem" "$out/server.key"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass" \
    -dname "CN=localhost, O=Hello backend stand-in" -ext "SAN=$san" 2>/dev/null
keytool -exportcert -alias backend -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias backend -file "$out/server.crt" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass "$pass" 2>/dev/null
openssl pkcs12 -in "$out/server.p12" -passin "pass:$pass" -nodes -nocerts -out "$out/server.key"
openssl pkcs12 -in "$out/server.p12" -passin "pass:$pass" -nokeys -out "$out/server.pem"
echo "cert.sh: made $out/server.pem for $(echo $names | wc -w) names"
