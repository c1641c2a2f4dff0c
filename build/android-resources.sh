#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/aars into what javac, kotlinc and Robolectric need:
# each AAR's classes in target/classes, R.java for the app and every library package, and the
# linked resource table target/resources.ap_ (Debian's aapt2 against the framework table).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/aar-flat" "$T/classes" "$T/generated-sources/r"
flats=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  x="$T/aar-x/$name"
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$T/classes"
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    [ -f "$T/aar-flat/$name.zip" ] || "$AAPT2" compile --dir "$x/res" -o "$T/aar-flat/$name.zip"
    flats+=(-R "$T/aar-flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/app-res.zip"
"$AAPT2" compile --dir src/main/res -o "$T/app-res.zip"
rm -rf "$T/generated-sources/r"
"$AAPT2" link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  "${flats[@]}" "$T/app-res.zip" --auto-add-overlay --stable-ids src/main/stable-ids.txt \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
