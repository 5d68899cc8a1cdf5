#!/usr/bin/env bash
# Runs after dependency:copy-dependencies put every AAR (direct and transitive, all scopes) in target/aars/.
# 0) unzips each AAR to target/aar/<name>/;
# 1) merges each AAR's classes.jar (and libs/*.jar) into target/classes, so javac and surefire see them;
# 2) runs aapt over the app's res/ plus every AAR's res/, writing R.java for the app and every
#    library package, and the compiled resource apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] || { echo "missing $FW: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r"
shopt -s nullglob
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$OLDPWD/$1"); fi; }
rm -rf "$T/aar"
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unz "$f" "$d"
done
rm -rf "$T/aars"   # copy-dependencies copies afresh next time, so a changed version leaves no stale AAR
# aapt v1 compatibility of AAR values made by aapt2-era tools:
#   <id name="x"/>                       -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"> -> <attr name="android:x">  (redefining a framework attr's format)
find "$T/aar" -path '*/res/values*/*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
res=() pkgs=()
for d in "$T"/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$T/classes"
  done
  [ -d "$d"res ] && res+=(-S "$d"res)
  [ -f "$d"AndroidManifest.xml ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$T/classes/META-INF"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
