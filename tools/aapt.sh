#!/bin/bash
# Unpacks the AAR dependencies into the class folders and makes R and the resource package with
# Debian's aapt: the app's res first (the left-most -S wins), then each AAR's res.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes" "$out/aar/x" src/main/assets
res_args=()
packages=()
unpack() { # $1 = aar file, $2 = class folder, $3 = "res" to link its resources
  local dir=$out/aar/x/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
  if [ "$3" = res ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> form.
    grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$out"/aar/*.aar; do unpack "$aar" "$out/classes" res; done
# Test-only AARs (androidx.test) go to the test classes.
for aar in "$out"/aar-test/*.aar; do [ -f "$out/aar/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
