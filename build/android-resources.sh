#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their lists come from maven-dependency-plugin:build-classpath), puts their
# classes on the class path, and runs Debian's aapt over the app's res and theirs: R classes for the app and every
# library, and the resource package that Robolectric reads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target="${1:-target}" # the build folder
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 = list file, $2 = classes folder
    local list="$1" classes="$2"
    [ -s "$list" ] || return 0
    tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do # the list ends without a newline
        [ -n "$aar" ] || continue
        local name dir
        name=$(basename "$aar" .aar)
        dir="$target/aar/$name"
        if [ ! -f "$dir/.done" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            if [ -d "$dir/res" ]; then # aapt v1 does not read these aapt2 forms
                find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#"@id/#"@+id/#g'
                find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
                    's{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
                        $s =~ s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g; $s }gse'
            fi
            touch "$dir/.done"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
        done
        echo "$dir"
    done
}

app_dirs=$(unpack "$target/aars.txt" "$target/classes")
unpack "$target/test-aars.txt" "$target/test-classes" > /dev/null

res_args=() packages=()
for dir in $app_dirs; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_" -J "$target/generated-sources/r" \
    ${extra:+--extra-packages "$extra"}

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/app.ap_
android_custom_package=com.dorvobex.universal.remotecontrol
PROPS
