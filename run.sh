#!/usr/bin/env bash
# Builds BT Explorer and starts it in MicroEmulator's window with the stand-ins of stubs/.
# "./run.sh test" builds it and runs the tests instead.
set -eu
cd "$(dirname "$0")"
java=${EMULATOR_JAVA:-/usr/lib/jvm/temurin-25-jdk-amd64/bin/java}
home=$PWD/target/home
mkdir -p "$home/.microemulator/filesystem/c" "$home/.microemulator/filesystem/e"
# Java Sound plays through ALSA into the null sink of a PulseAudio of its own: a sound card
# that keeps time, on machines that have none.
echo "pcm.!default { type pulse; server \"unix:$home/pulse\" }" > "$home/.asoundrc"
HOME=$home pulseaudio --check 2>/dev/null || HOME=$home pulseaudio -D -n --exit-idle-time=-1 \
	--load=module-null-sink --load="module-native-protocol-unix socket=$home/pulse auth-anonymous=1"

if [ "${1:-}" = test ]; then
	exec mvn -B verify -Demulator.java="$java"
fi
mvn -B -q package -DskipTests -Demulator.java="$java"
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath
HOME=$home "$java" -Duser.home="$home" -cp "target/classes:$(cat target/classpath)" \
	org.microemu.app.Main --impl standin.FileNavigation --appclasspath target/btexplorer.jar BTExplorer
