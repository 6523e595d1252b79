-- Config of the XMPP server the app talks to (stands in for the app's own chat server):
-- Debian's prosody, run by stubs/prosody/start.sh, which sets SCA_PROSODY_RUN to the project's
-- target-run/prosody (data, pid, log, certificate).
-- As the app connects: domain localhost, c2s 5222, TLS required, legacy (non-SASL) login,
-- roster, and group chat rooms on conference.localhost.

local run = ENV_SCA_PROSODY_RUN

run_as_root = true
data_path = run .. "/data"
pidfile = run .. "/prosody.pid"
log = { info = run .. "/prosody.log" }

c2s_ports = { 5222 }
c2s_require_encryption = true
modules_enabled = { "roster", "tls", "legacyauth", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s" }
certificates = run
ssl = { certificate = run .. "/localhost.crt", key = run .. "/localhost.key" }

VirtualHost "localhost"

Component "conference.localhost" "muc"
	-- rooms made by joining are open at once (Smack's join() sends no room configuration)
	muc_room_locking = false
