#!/usr/bin/env bash
# Builds BT Explorer and starts it in MicroEmulator's window with the stand-ins of stubs/.
# "./run.sh test" builds it and runs the tests instead.
set -eu
cd "$(dirname "$0")"
java=${EMULATOR_JAVA:-$(ls /usr/lib/jvm/temurin-*/bin/java | tail -n 1)}
home=$PWD/target/home
mkdir -p "$home/.microemulator/filesystem/c" "$home/.microemulator/filesystem/e"
# Java Sound plays through ALSA into the null sink of a PulseAudio of its own: a sound card
# that keeps time, on machines that have none.
echo "pcm.!default { type pulse; server \"unix:$home/pulse\" }" > "$home/.asoundrc"
HOME=$home pulseaudio --check 2>/dev/null || HOME=$home pulseaudio -D -n --exit-idle-time=-1 \
	--load=module-null-sink --load="module-native-protocol-unix socket=$home/pulse auth-anonymous=1"

if [ "${1:-}" = test ]; then
	exec mvn -B verify -Demulator.java="$java" "${@:2}"
fi
mvn -B -q package -DskipTests -Demulator.java="$java"
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath
cp=target/classes:$(cat target/classpath)

# BlueCove's emulated Bluetooth: its server, then the stand-in phone, which saves into target/phone.
bluetooth="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=127.0.0.1 -Dbluecove.emu.rmiRegistryPort=8090"
"$java" -cp "$cp" -Dbluecove.emulator.properties=stubs/bluecove.emulator.properties \
	com.intel.bluetooth.emu.EmuServer --port 8090 &
server=$!
trap 'kill ${phone:-} $server 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null; do sleep 0.2; done
mkdir -p target/phone
"$java" -cp "$cp" $bluetooth -Dbluecove.deviceAddress=0B1000000000 standin.ObexPushPhone target/phone \
	> target/phone.log &
phone=$!
until grep -q "offers Object Push" target/phone.log; do sleep 0.2; done

HOME=$home "$java" -Duser.home="$home" -cp "$cp" $bluetooth org.microemu.app.Main \
	--impl standin.FileNavigation --appclasspath target/btexplorer.jar BTExplorer
cat target/phone.log
