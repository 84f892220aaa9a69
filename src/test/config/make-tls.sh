#!/usr/bin/env bash
# Makes the server stand-in's self-signed certificate and the trust store the tests' JVM uses.
set -e
d="$1"
rm -rf "$d"; mkdir -p "$d"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=app.example" -ext "SAN=dns:app.example,dns:www.app-server.example,dns:app-server.example,dns:www.appserver.example,dns:www.server.example,dns:www.service.example,dns:api.example,dns:api.server.example,dns:www.api-host.example,dns:www.app.example,dns:www.giftserver.example" \
  -storetype PKCS12 -keystore "$d/server.p12" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias server -keystore "$d/server.p12" -storepass changeit -rfc -file "$d/server.crt"
keytool -importcert -alias server -file "$d/server.crt" -storetype PKCS12 \
  -keystore "$d/truststore.p12" -storepass changeit -noprompt
