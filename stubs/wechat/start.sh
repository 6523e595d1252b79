#!/bin/bash
# Starts the replacement WeChat public platform and barcode lookup (WeChatServer.java) on
# 127.0.0.1:443, run from the project root. Idempotent: a server already answering is kept.
# Makes a self-signed certificate for the replaced host names on first use and writes the trust
# store the tests use (target-run/truststore.jks, password changeit) from the certificate that the
# running server presents. Log: target-run/wechat-server.log; process id: target-run/wechat-server.pid.
# Reset the server's state to the seed: curl -k https://127.0.0.1/stub-admin/reset
set -e
cd "$(dirname "$0")/../.."
RUN=target-run
PASS=changeit
mkdir -p $RUN

answering() {
	curl -sk --max-time 2 https://127.0.0.1:443/stub-admin/ping 2>/dev/null | grep -q ok
}

if ! answering; then
	if [ ! -f $RUN/wechat.p12 ]; then
		keytool -genkeypair -alias wechat -keyalg RSA -keysize 2048 -validity 3650 \
			-dname "CN=mp.weixin.qq.com" -ext "SAN=dns:mp.weixin.qq.com,dns:barcode.test,dns:localhost,ip:127.0.0.1" \
			-storetype PKCS12 -keystore $RUN/wechat.p12 -storepass $PASS -keypass $PASS >/dev/null 2>&1
	fi
	nohup java stubs/wechat/WeChatServer.java stubs/wechat/seed.txt $RUN/wechat.p12 $PASS 443 \
		>$RUN/wechat-server.log 2>&1 &
	echo $! >$RUN/wechat-server.pid
	for i in $(seq 1 60); do
		answering && break
		sleep 0.5
	done
	answering || { echo "WeChatServer did not start; see $RUN/wechat-server.log" >&2; exit 1; }
fi

# Trust exactly the certificate the running server presents.
keytool -printcert -sslserver 127.0.0.1:443 -rfc 2>/dev/null \
	| awk '/BEGIN CERTIFICATE/{on=1} on{print} /END CERTIFICATE/{exit}' >$RUN/wechat.pem
rm -f $RUN/truststore.jks
keytool -importcert -noprompt -alias wechat -file $RUN/wechat.pem -storetype JKS \
	-keystore $RUN/truststore.jks -storepass $PASS >/dev/null 2>&1
echo "WeChatServer answers on 127.0.0.1:443"
