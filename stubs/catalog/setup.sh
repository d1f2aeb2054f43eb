#!/usr/bin/env bash
# Stand-in setup for the catalog server: writes the hosts file (the app's host names and this machine's name
# on 127.0.0.1) and a self-signed certificate for the https host names, with a server keystore and a trust store.
set -e
out=$1
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
{ cat "$here/hosts"; echo "127.0.0.1 $(hostname)"; } > "$out/hosts"
[ -f "$out/server.p12" ] && exit 0
keytool -genkeypair -alias catalog -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
    -ext "SAN=dns:api.example,dns:tones-api.example" \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass catalog -keypass catalog
keytool -exportcert -alias catalog -keystore "$out/server.p12" -storepass catalog -file "$out/catalog.cer"
keytool -importcert -noprompt -alias catalog -file "$out/catalog.cer" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass catalog
